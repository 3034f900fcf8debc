/*
 * Usage entry for electricity delivery. It only adds two colour resource ids for active and
 * inactive bars and passes its values to UsageModel.
 */
package com.eltetix.ivattenfall.model.usage;

import com.eltetix.ivattenfall.R;

import org.joda.time.DateTime;

public class ElectricityDeliveryUsageModel extends UsageModel {

    /**
     * Public, mutable, per-instance fields holding Android colour resource ids, not colour values.
     */
    public int activeBarColor = R.color.bar_dark_green;
    public int inactiveBarColor = R.color.bar_light_green;

    public ElectricityDeliveryUsageModel(float value, String status, DateTime dateTime) {
        super(value, status, dateTime);
    }
}
