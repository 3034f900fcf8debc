/*
 * The meter reading entry of the advice flow: the same register fields, photo, torch and help as
 * MeterReadingDetailActivity for the meter in "meterType", but without a date row (the date comes
 * from TermijnBedragMeterReadingActivity in "date", today when absent) and without posting.
 * Saving leaves the checked readings in MeterController's current set and closes the screen; the
 * caller's continue posts them and asks for the advice.
 */
package com.eltetix.ivattenfall.MVP.activities.termijnbedrag;

import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingDetailActivity;
import com.eltetix.ivattenfall.R;

public class TermijnBedragMeterReadingDetailActivity extends MeterReadingDetailActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_termijn_bedrag_meter_reading_detail;
    }

    @Override
    protected String getAppState() {
        return getString(R.string.adms_state_termijnbedrag_manager);
    }

    @Override
    protected void sendReadings() {
        finish();
    }
}
