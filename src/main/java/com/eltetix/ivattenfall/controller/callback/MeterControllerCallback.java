/*
 * Reports a meter reading result; failure passes the reason together with the MeterReadingModel
 * involved.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.MeterReadingModel;

public interface MeterControllerCallback {
    void success(MeterReadingModel meterReadingModel);
    void failed(String reason, MeterReadingModel meterReadingModel);
}
