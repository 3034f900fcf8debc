/*
 * Decides when to offer an app-rating dialog and keeps the user's answer in SecurePreferences,
 * which is the only state it carries between launches. Each dashboardShown call first checks that
 * the user has not already agreed to rate and that any earlier "not now" or "no" has expired.
 * checkActionsCompleted then counts dashboard visits and, from the fifth on, shows the dialog
 * after one second if hourOrQuarterChosen was ever called. The dialog's buttons write back the
 * preferences that steer later calls.
 */
package com.eltetix.ivattenfall.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.SecurePreferences;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class RatePanelController {
    private static final String TAG = "RatePanelController";

    /**
     * These are preference keys. A timestamp of 0 under either time key means that answer is not
     * pending.
     */
    public static final String RATINGPANEL_YES_CHOSEN = "RATINGPANEL_SHOWN";
    public static final String RATINGPANEL_NOTNOW_TIME = "RATINGPANEL_NOTNOW_TIME";
    public static final String RATINGPANEL_NO_TIME = "RATINGPANEL_NO_TIME";
    public static final String RATINGPANEL_HOURORQUARTER_CHOSEN = "RATINGPANEL_HOURORQUARTER_CHOSEN";
    public static final String RATINGPANEL_DASHBOARD_SHOWN_COUNT = "RATINGPANEL_DASHBOARD_SHOWN_COUNT";

    private static RatePanelController instance;

    private RatePanelController() {
    }

    public static RatePanelController getInstance() {
        if (instance == null) {
            instance = new RatePanelController();
        }
        return instance;
    }

    public void hourOrQuarterChosen(Context context) {
        SecurePreferences preferences = new SecurePreferences(context);

        preferences.edit().putBoolean(RATINGPANEL_HOURORQUARTER_CHOSEN, true).apply();
    }

    public void dashboardShown(final Activity activity) {

        Log.d(TAG, "dashboardShown: ");

        final SecurePreferences preferences = new SecurePreferences(activity);
        if (!preferences.getBoolean(RATINGPANEL_YES_CHOSEN, false)) {
            Log.d(TAG, "dashboardShown: in");
            boolean notNowElapsed = false;
            boolean noElapsed = false;
            // A default of 0 means no answer was recorded. A Period from the epoch to now would be
            // large, so the timeMillis > 0 checks below keep an unset time from counting as
            // expired.
            long timeMillis = preferences.getLong(RATINGPANEL_NOTNOW_TIME, 0);
            long timeMillis2 = preferences.getLong(RATINGPANEL_NO_TIME, 0);
            DateTime notNowTime = new DateTime(timeMillis);
            DateTime noTime = new DateTime(timeMillis2);
            DateTime now = new DateTime();
            Period notNowPeriod = new Period(notNowTime, now);
            Period noPeriod = new Period(noTime, now);

            // Period splits the span into years, months and days, so "more than three months"
            // needs a whole fourth month: 3 months 20 days gives months 3 and fails, while 4
            // months passes. A "no" waits a full year.
            if (timeMillis > 0 && (notNowPeriod.getYears() >= 1 || notNowPeriod.getMonths() > 3)) {
                notNowElapsed = true;
            }

            if (timeMillis2 > 0 && noPeriod.getYears() >= 1) {
                noElapsed = true;
            }
            Log.d(TAG, "dashboardShown notNow Time = " + timeMillis);
            Log.d(TAG, "dashboardShown no Time = " + timeMillis2);
            Log.d(TAG, "dashboardShown notNow months = " + notNowPeriod.getYears());
            Log.d(TAG, "dashboardShown notNow months = " + notNowPeriod.getMonths());
            Log.d(TAG, "dashboardShown no years = " + noPeriod.getYears());
            Log.d(TAG, "dashboardShown notNow Elapsed = " + notNowElapsed);
            Log.d(TAG, "dashboardShown no Elapsed = " + noElapsed);
            // Only one branch runs. With no pending answer, the visit is counted at once. An
            // expired answer is cleared first, so the next visit takes the first branch. A pending
            // answer that has not expired skips counting.
            if (timeMillis == 0 && timeMillis2 == 0) {
                checkActionsCompleted(activity);
            } else if (notNowElapsed) {
                preferences.edit().putLong(RATINGPANEL_NOTNOW_TIME, 0).apply();
                checkActionsCompleted(activity);
            } else if (noElapsed) {
                preferences.edit().putLong(RATINGPANEL_NO_TIME, 0).apply();
                checkActionsCompleted(activity);
            }
        }
    }

    private void checkActionsCompleted(final Activity activity) {
        SecurePreferences preferences = new SecurePreferences(activity);

        // The count is stored only while it is at most 4, so it settles at 4 and every later visit
        // computes 5. Visits one to four store 1 to 4, and from then on each visit can show the
        // panel.
        int totalDashboardShown = preferences.getInt(RATINGPANEL_DASHBOARD_SHOWN_COUNT, 0);
        totalDashboardShown++;

        Log.d(TAG, "checkAndShowRateOption totalDashboardShown = " + totalDashboardShown);

        if (totalDashboardShown > 4) {
            if (preferences.getBoolean(RATINGPANEL_HOURORQUARTER_CHOSEN, false)) {
                // Show the rate panel after a short delay, unless the activity is closing
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!activity.isFinishing())
                            createRatePanel(activity);
                    }
                }, 1000);
            }
        } else {
            preferences.edit().putInt(RATINGPANEL_DASHBOARD_SHOWN_COUNT, totalDashboardShown).apply();
        }
    }

    private void createRatePanel(final Context context) {
        final SecurePreferences preferences = new SecurePreferences(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.ratepaneltitle);

        builder.setMessage(R.string.ratepaneltext);

        builder.setPositiveButton(R.string.ratepanelyesbutton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick pos which = " + which);

                // Once this is set, dashboardShown skips everything, so the panel never appears
                // again.
                preferences.edit().putBoolean(RATINGPANEL_YES_CHOSEN, true).apply();

                Navigator.toAppStorePage(context);
            }
        });

        builder.setNeutralButton(R.string.ratepanelnotnowbutton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick neu which = " + which);

                // Starts the wait of more than three months that dashboardShown checks.
                preferences.edit().putLong(RATINGPANEL_NOTNOW_TIME, new DateTime().getMillis()).apply();
            }
        });

        builder.setNegativeButton(R.string.ratepanelnobutton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick neg which = " + which);

                preferences.edit().putLong(RATINGPANEL_NO_TIME, new DateTime().getMillis()).apply();
            }
        });

        // Closing the dialog without a button stores nothing, so both times stay 0 and the panel
        // can appear on the next dashboard visit.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "onDismiss: ");
            }
        });

        builder.show();
    }
}
