/*
 * Configures the portrait dashboard to compare last year with this year. It hides the middle
 * title, colours the bar titles and labels them with the previous and current calendar year. Being
 * this subclass also turns on the base class's comparison top-bar animation.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard.fragments;

import android.view.View;

import com.eltetix.ivattenfall.R;

import java.util.Calendar;

public class DashboardPortraitUsageCompare extends DashboardPortraitFragment {
    private static final String TAG = "DashboardPortraitUsageC";

    @Override
    protected void initializeSpecificPart() {
        barTitleMiddle.setVisibility(View.GONE);
        barTitleLeft.setTextColor(getResources().getColor(R.color.nuon_purple));
        barTitleRight.setTextColor(getResources().getColor(R.color.blue_font));

        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        // Derived from the device clock; e.g. a current year of 2024 labels the left bar 2023.
        int previousYear = currentYear - 1;

        barTitleLeft.setText(String.valueOf(previousYear));
        barTitleRight.setText(String.valueOf(currentYear));
        textSideLeft.setText(getString(R.string.usage).toUpperCase());
        textSideRight.setText(getString(R.string.expected_capitals).toUpperCase());
    }
}
