/*
 * Pairs a meter reading with an expiration date; the constructor sets the reading through
 * setModel, while the expiration date stays null until setExpirationDate runs.
 */
package com.eltetix.ivattenfall.model;

import java.util.Date;

public class StoredMeterReadingModel {

    private Date expirationDate;

    private MeterReadingModel model;

    public StoredMeterReadingModel(MeterReadingModel readingModel) {
        this.setModel(readingModel);
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public MeterReadingModel getModel() {
        return model;
    }

    public void setModel(MeterReadingModel model) {
        this.model = model;
    }
}
