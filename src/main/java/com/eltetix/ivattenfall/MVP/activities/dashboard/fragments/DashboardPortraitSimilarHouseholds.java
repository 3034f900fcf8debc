package com.eltetix.ivattenfall.MVP.activities.dashboard.fragments;

import android.util.TypedValue;
import android.view.View;

import com.eltetix.ivattenfall.R;

import java.util.Locale;

/**
 * Card comparing the average of other households (left) with the user's own expected value
 * (right).
 */
public class DashboardPortraitSimilarHouseholds extends DashboardPortraitFragment {
    private static final String TAG = "DashboardPortraitSimila";

    @Override
    protected void initializeSpecificPart() {
        barTitleMiddle.setVisibility(View.GONE);
        barTitleLeft.setText(getString(R.string.others).toUpperCase(Locale.getDefault()));
        // The dimension is already in px, so it is applied as px rather than sp to keep the text
        // at the dimension's size on scaled screens.
        barTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_bar_title_household));
        barTitleLeft.setTextColor(getResources().getColor(R.color.nuon_purple));
        barTitleRight.setText(getString(R.string.own).toUpperCase(Locale.getDefault()));
        barTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_bar_title_household));
        barTitleRight.setTextColor(getResources().getColor(R.color.blue_font));
        textSideLeft.setText(getString(R.string.average).toUpperCase());
        textSideRight.setText(getString(R.string.expected_capitals).toUpperCase());
    }
}
