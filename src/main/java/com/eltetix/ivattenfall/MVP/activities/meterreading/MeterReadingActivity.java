/*
 * Starts a fresh meter reading. It clears and recreates the controller's current reading set, then
 * forwards straight to the next screen and hides any progress dialog left showing. The launch
 * extra "type" chooses that screen: the value "7" goes directly to MeterReadingDetailActivity, and
 * any other value, or no extra, goes to the MeterReadingManualActivity picker.
 */
package com.eltetix.ivattenfall.MVP.activities.meterreading;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class MeterReadingActivity extends BaseActivity {


    private static final String TAG = "MeterReadingActivity";

    /**
     * Stays false unless the launch intent carries a "type" extra equal to "7".
     */
    private boolean isYearlyBill = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);

        initDrawer();
        initToolbar(R.string.meter_reading);

        Intent intent = getIntent();
        if(intent.hasExtra("type"))
        {
            isYearlyBill = intent.getStringExtra("type").equals("7");
        }

        // reset meter readings
        MeterController.getInstance().resetCurrentMeterReadingSet();
        // Creating only after the reset means the screen opened below always finds a newly created
        // current set.
        MeterController.getInstance().createCurrentMeterReadingSet();

        if(isYearlyBill)
        {
            Navigator.toActivity(this, MeterReadingDetailActivity.class);
        }
        else
        {
            Log.d(TAG, "onCreate: ");
            Navigator.toActivity(this, MeterReadingManualActivity.class);
        }
        ProgressDialogToolkit.hide();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.messages, menu);
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
