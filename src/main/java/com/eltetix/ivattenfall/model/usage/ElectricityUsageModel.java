/*
 * Usage entry for electricity. It only adds two colour resource ids for bar drawing and passes its
 * values to UsageModel.
 */
package com.eltetix.ivattenfall.model.usage;

import com.eltetix.ivattenfall.R;

import org.joda.time.DateTime;

public class ElectricityUsageModel extends UsageModel {
    private static final String TAG = ElectricityUsageModel.class.getSimpleName();

    /**
     * These resource ids differ from the ones in ElectricityDeliveryUsageModel, so each kind draws
     * its bars in its own colours.
     */
    public int activeBarColor = R.color.bar_dark_blue;
    public int inactiveBarColor = R.color.bar_light_blue;


    public ElectricityUsageModel(float value, String status, DateTime dateTime) {
        super(value, status, dateTime);
    }
}
