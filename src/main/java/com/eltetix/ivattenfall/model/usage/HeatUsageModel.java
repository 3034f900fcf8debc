/*
 * Heat usage entry; all behaviour comes from UsageModel.
 */
package com.eltetix.ivattenfall.model.usage;

import org.joda.time.DateTime;

public class HeatUsageModel extends UsageModel {
    public HeatUsageModel(float value, String status, DateTime dateTime) {
        super(value, status, dateTime);
    }
}
