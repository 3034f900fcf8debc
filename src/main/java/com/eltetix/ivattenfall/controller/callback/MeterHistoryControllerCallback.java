/*
 * Delivers a list of MeterReadingModel history entries, or an error reason instead.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.MeterReadingModel;

import java.util.ArrayList;

public interface MeterHistoryControllerCallback {
    void gotMeterHistory(ArrayList<MeterReadingModel> meterHistory);
    void onError(String reason);
}
