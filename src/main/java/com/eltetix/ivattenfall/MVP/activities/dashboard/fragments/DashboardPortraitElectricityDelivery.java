/*
 * Fills this dashboard fragment's specific part. It hides the bars layout, titles the middle with
 * the current year, and upper-cases both side labels. It then picks the left bottom bar's drawable
 * by comparing the config's left and right values.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard.fragments;

import android.view.View;

import com.eltetix.ivattenfall.R;

import java.util.Calendar;

public class DashboardPortraitElectricityDelivery extends DashboardPortraitFragment {
    private static final String TAG = "DashboardPortraitElectr";



    @Override
    protected void initializeSpecificPart() {
        layoutBars.setVisibility(View.GONE);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        barTitleMiddle.setText(String.valueOf(year));

        textSideLeft.setTextColor(getResources().getColor(R.color.green_text));

        textSideLeft.setText(getString(R.string.huidig_capitals).toUpperCase());
        textSideRight.setText(getString(R.string.expected_capitals).toUpperCase());

        // With left 40 and right 100, the not-top-rounded green drawable is used; equal or larger
        // left values get the plain green rectangle.
        if (config.getLeftValue() < config.getRightValue())  {
            barBottomLeft.setBackgroundResource(R.drawable.rect_green_not_top_rounded);
        } else {
            barBottomLeft.setBackgroundResource(R.drawable.rect_green);
        }
    }
}
