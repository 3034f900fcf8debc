/*
 * Gas usage entry; all behaviour comes from UsageModel.
 */
package com.eltetix.ivattenfall.model.usage;

import org.joda.time.DateTime;

public class GasUsageModel extends UsageModel {
    public GasUsageModel(float value, String status, DateTime dateTime) {
        super(value, status, dateTime);
    }
}
