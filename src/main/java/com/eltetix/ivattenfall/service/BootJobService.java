/*
 * Job work that reschedules the meter-reading reminder. It reads the stored reminder time and,
 * when one is set, passes it to ReminderService.
 */
package com.eltetix.ivattenfall.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.eltetix.ivattenfall.util.SecurePreferences;

import java.util.Date;

public class BootJobService extends JobIntentService {

    private static final String TAG = "BootJobService";
    public static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent work) {
        // All work shares JOB_ID 1, so enqueued intents are queued to this one job and handled one
        // after another.
        enqueueWork(context, BootJobService.class, JOB_ID, work);
    }

    @Override

    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onStartCommand: Reeived BootAction");
        SecurePreferences securePreferences = new SecurePreferences(this);
        String time = securePreferences.getString("MeterReminderTime", "");

        if (!time.isEmpty()) {
            try {
                // The stored value is epoch milliseconds as a decimal string; a non-numeric value
                // throws NumberFormatException, which is sent to Crashlytics, and the reminder is
                // not scheduled.
                long timeData = Long.parseLong(time);
                Log.d(TAG, "onStartCommand showtime at: " + new Date(timeData).toString());
                ReminderService.setReminder(this, timeData, "2");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
