/*
 * Delivers reminder notifications started by an intent and manages the matching AlarmManager
 * alarms. setReminder sets an alarm that broadcasts to ReminderReceiver with the tag in the "type"
 * extra, and removeReminder cancels it by building the same intent and request code.
 * onStartCommand reads the "type" extra, asks SettingsController for the next reminder for tags
 * "2", "6" and "66", then stores a message and shows a notification for any non-empty tag.
 */
package com.eltetix.ivattenfall.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.receivers.ReminderReceiver;
import com.eltetix.ivattenfall.util.SecurePreferences;

import java.util.Date;

/**
 * Shows the reminder notifications and sets or removes the reminder alarms.
 */
public class ReminderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String billingStream;
        // A null intent, as after a sticky restart, or a missing extra leaves an empty tag; all
        // work is then skipped and START_NOT_STICKY is returned.
        if(intent != null && intent.hasExtra("type"))
            billingStream = intent.getStringExtra("type");
        else
            billingStream = "";

        if(billingStream != null && !billingStream.equals("")) {

            SettingsController settings = SettingsController.getInstance();
            // Both branches make the same call. Other tags, such as "advice", get a message and
            // notification but no new reminder.
            if(billingStream.equals("2"))
                settings.setNewReminder(this, System.currentTimeMillis(), billingStream);
            else if(billingStream.equals("6") || billingStream.equals("66"))
                settings.setNewReminder(this, System.currentTimeMillis(), billingStream);

            String title = getTitle(billingStream);
            String message = getMessage(billingStream);
            MessageController.getInstance().addMessage(this, billingStream, message);
            Notification.create(this, title, billingStream, message);

            return Service.START_STICKY;
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * A time in the past is replaced by now and handed to SettingsController.setNewReminder. A
     * future time is stored in SecurePreferences under MeterReminderTime, whatever the tag.
     */
    public static void setReminder(Context context, long nextSavingTimeInMilis, String billingStream) {
        Intent remindIntent = new Intent(context, ReminderReceiver.class);
        remindIntent.putExtra("type", billingStream);

        long now = System.currentTimeMillis();
        // Tag "2" gets one request code and every other tag the other, so the two alarms are
        // separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one that
        // has the same code.
        int notificationId = billingStream.equals("2") ? 999 : 998;

        if (nextSavingTimeInMilis < now) {
            Log.d("BootService", "setReminder: setting new reminder from " + new Date(nextSavingTimeInMilis));
            Log.d("BootService", "setReminder: setting new reminder at " + new Date(now));
            SettingsController.getInstance().setNewReminder(context, now, billingStream);
            nextSavingTimeInMilis = now;
        } else {
            SecurePreferences preferences = new SecurePreferences(context);
            preferences.edit().putString("MeterReminderTime", String.valueOf(nextSavingTimeInMilis)).commit();
            Log.d("BootService", "setReminder:  storing next reminder at " + new Date(nextSavingTimeInMilis));
        }

        AlarmManager remindAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingRemindIntent = PendingIntent.getBroadcast(context, notificationId, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // An RTC alarm does not wake a sleeping device, so delivery can come later than the set
        // time.
        remindAlarm.set(AlarmManager.RTC, nextSavingTimeInMilis, pendingRemindIntent);
    }

    /**
     * Must build the same intent and request code as setReminder for cancel to match the alarm
     * that was set. MeterReminderTime is removed whatever the tag.
     */
    public static void removeReminder(Context context, String billingStream) {
        Intent remindIntent = new Intent(context, ReminderReceiver.class);
        remindIntent.putExtra("type", billingStream);

        int notificationId = billingStream.equals("2") ? 999 : 998;

        SecurePreferences preferences = new SecurePreferences(context);

        preferences.edit().remove("MeterReminderTime").commit();

        AlarmManager remindAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingRemindIntent = PendingIntent.getBroadcast(context, notificationId, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Alarm will be cancelled
        remindAlarm.cancel(pendingRemindIntent);
    }

    /**
     * Also handles "advice", which the job service does not.
     */
    private String getTitle(String billingStream) {
        if (billingStream.equals("2")) {
            return getString(R.string.reminder_mr_title);
        } else if(billingStream.equals("6") || billingStream.equals("66")) {
            return getString(R.string.reminder_sg_title);
        } else if (billingStream.equals("advice")) {
            return getString(R.string.reminder_advice_title);
        }
        return null;
    }

    private String getMessage(String billingStream) {
        if (billingStream.equals("2")) {
            return getString(R.string.reminder_mr);
        } else if (billingStream.equals("6")) {
            return getString(R.string.reminder_sg);
        } else if(billingStream.equals("66")) {
            return getString(R.string.reminder_sg_smartmeter);
        } else if (billingStream.equals("advice")) {
            return getString(R.string.reminder_advice);
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
