/*
 * Configures the portrait dashboard for single-period usage: it hides the bar title row, shows the
 * current calendar year as the middle title, and sets both side labels in upper case.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard.fragments;

import android.view.View;

import com.eltetix.ivattenfall.R;

import java.util.Calendar;

public class DashboardPortraitUsage extends DashboardPortraitFragment {
    private static final String TAG = "DashboardPortraitUsage";

    @Override
    protected void initializeSpecificPart() {
        layoutBars.setVisibility(View.GONE);
        int yearCurrent = Calendar.getInstance().get(Calendar.YEAR);
        barTitleMiddle.setText(String.valueOf(yearCurrent));

        textSideLeft.setText(getString(R.string.huidig_capitals).toUpperCase());
        textSideRight.setText(getString(R.string.expected_capitals).toUpperCase());
    }
}
