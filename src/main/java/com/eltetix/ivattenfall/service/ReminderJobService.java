/*
 * Schedules and delivers the reminders stored in settings under notification-reminder and
 * sg-notification-reminder, using Firebase JobDispatcher. schedule cancels all jobs, then posts
 * one job for each enabled reminder, tagged "2", "6" or "66" and timed from that reminder's stored
 * millisecond setting. When a job runs, onStartJob stores a message, shows a notification for its
 * tag, moves that reminder's stored time forward with calcNextReminder and calls schedule again,
 * so each reminder re-arms itself. The static dispatcher is set by schedule and used by postJob.
 */
package com.eltetix.ivattenfall.service;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.SettingsController;

import org.joda.time.DateTime;

public class ReminderJobService extends JobService {

    public ReminderJobService() {
    }

    /**
     * Replaced on every schedule call; it is null until schedule has run at least once in the
     * process, and postJob depends on it.
     */
    private static FirebaseJobDispatcher dispatcher;

    /**
     * Tag of the job now running; setNewReminder reads it to decide which stored time to move
     * forward.
     */
    private String firedTag;

    /**
     * cancelAll runs first, so a reminder that has been disabled disappears and the enabled ones
     * are rebuilt from the current settings.
     */
    public static void schedule(Context context){

        SettingsController settingsController = SettingsController.getInstance();
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancelAll();

        String SGvalue = settingsController.getSettings("sg-notification-reminder");

        // Missing settings parse as false, so a reminder with no stored flag is not scheduled.
        boolean isMeterReminderEnabled = Boolean.parseBoolean(settingsController.getSettings("notification-reminder"));
        boolean isSGReminderEnabled = Boolean.parseBoolean(settingsController.getSettings("sg-notification-reminder"));
        boolean hasSmartMeter = Boolean.parseBoolean(settingsController.getSettings("has-only-smart-meter"));

        long meterProgramTimeInMillis;
        long SGProgramTimeInMillis;
        if (isMeterReminderEnabled){
            // Long.parseLong throws NumberFormatException if an enabled reminder has no stored
            // time.
            meterProgramTimeInMillis  = Long.parseLong(settingsController.getSettings("notification-reminder-time-in-millis"));
            String reminderType = getNotificationType("notification-reminder", hasSmartMeter);
            postJob(reminderType, meterProgramTimeInMillis);
        }

        if (isSGReminderEnabled){
            SGProgramTimeInMillis = Long.parseLong(settingsController.getSettings("sg-notification-reminder-time-in-millis"));
            String reminderType = getNotificationType("sg-notification-reminder", hasSmartMeter);
            postJob(reminderType, SGProgramTimeInMillis);
        }
    }

    /**
     * Maps a settings key to a job tag: notification-reminder gives "2", and
     * sg-notification-reminder gives "66" with a smart meter and "6" without one. Unknown keys
     * give null, which postJob ignores.
     */
    private static String getNotificationType(String reminderName, boolean hasSmartMeter){
        switch(reminderName){
            case "notification-reminder": return "2";
            case "sg-notification-reminder": {
                if (hasSmartMeter){
                    return "66";
                } else {
                    return "6";
                }
            }
            default: return null;
        }
    }

    private static void postJob(String tag, long timeInMillis) {
        if (tag == null)
            return;
        //Transform both times into seconds as JobBuilder needs seconds.
        long inSeconds = System.currentTimeMillis() / 1000;
        // Example: with now at 1,000,000 s and a target of 1,432,000 s, windowStart is 432,000
        // (five days). A target in the past gives a negative value that is clamped to 0, so the
        // job runs within the first 60 seconds.
        long atSeconds = timeInMillis / 1000;
        //Substracting both times will give us the Trigger window time within seconds.
        // For example if the current date is the 5th of may and we want the reminder to be on the 10th
        // it will return around 5 days worht of seconds.
        int windowStart = (int) (atSeconds - inSeconds);
        windowStart = Math.max(windowStart, 0);

        // Because setReplaceCurrent is keyed on the tag, scheduling the same tag again replaces
        // the pending job instead of adding a second one.
        Job myJob = dispatcher.newJobBuilder()
                .setService(ReminderJobService.class)
                .setTag(tag) //Unique name based on the notification type.
                .setReplaceCurrent(true)
                .setTrigger(Trigger.executionWindow(windowStart, windowStart + 60))
                .build();

        dispatcher.mustSchedule(myJob);
    }



    /**
     * Records the tag, shows the notification and re-arms the reminders, then returns false
     * because all the work finished on this call.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        String tag = job.getTag();
        firedTag = tag;
        showNotification(tag);
        setNewReminder();
        return false;
    }

    /**
     * Adds the text to the in-app messages under the tag and posts a system notification with the
     * same title and text.
     */
    private void showNotification(String billingStream) {

        String title = getTitle(billingStream);
        String message = getMessage(billingStream);
        MessageController.getInstance().addMessage(getBaseContext(), billingStream, message);
        Notification.create(getBaseContext(), title, billingStream, message);
    }

    private void getNotificationType(String billingStream){
        switch(billingStream){
            case "notification-reminder": case "sg-notification-reminder":
                break;
        }
    }

    /**
     * Tags other than "2", "6" and "66" give a null title.
     */
    private String getTitle(String billingStream) {
        if (billingStream.equals("2")) {
            return getString(R.string.reminder_mr_title);
        } else if (billingStream.equals("6") || billingStream.equals("66")) {
            return getString(R.string.reminder_sg_title);
        }


        return null;
    }

    private String getMessage(String billingStream) {
        if (billingStream.equals("2")) {
            return getString(R.string.reminder_mr);
        } else if (billingStream.equals("6")) {
            return getString(R.string.reminder_sg);
        } else if (billingStream.equals("66")) {
            return getString(R.string.reminder_sg_smartmeter);
        }
        return null;
    }

    /**
     * Moves forward only the stored time of the reminder whose tag just fired, then reschedules
     * all reminders; returns without rescheduling when both reminders are disabled.
     */
    private void setNewReminder() {
        SettingsController sc = SettingsController.getInstance();

        boolean isMeterReminderEnabled = Boolean.parseBoolean(sc.getSettings("notification-reminder"));
        boolean isSGReminderEnabled = Boolean.parseBoolean(sc.getSettings("sg-notification-reminder"));

        if (!isMeterReminderEnabled && !isSGReminderEnabled)
            return;

        if (isMeterReminderEnabled && "2".equals(firedTag)) {
            boolean isWeeklyInterval = Boolean.parseBoolean(sc.getSettings("notification-reminder-is-weekly"));
            long nextMeterReminderTime = Long.parseLong(sc.getSettings("notification-reminder-time-in-millis"));
            nextMeterReminderTime = calcNextReminder(isWeeklyInterval, nextMeterReminderTime);
            sc.setSettings(this, "notification-reminder-time-in-millis", String.valueOf(nextMeterReminderTime));
        }

        if (isSGReminderEnabled && ("6".equals(firedTag) || "66".equals(firedTag))) {
            boolean isWeeklyInterval = Boolean.parseBoolean(sc.getSettings("sg-notification-reminder-is-weekly"));
            long nextSGReminderTime = Long.parseLong(sc.getSettings("sg-notification-reminder-time-in-millis"));
            nextSGReminderTime = calcNextReminder(isWeeklyInterval, nextSGReminderTime);
            sc.setSettings(this, "sg-notification-reminder-time-in-millis", String.valueOf(nextSGReminderTime));
        }
        schedule(this);
    }

    /**
     * Returns the stored time unchanged if it is still in the future; otherwise adds one week or
     * one calendar month, once. For example, a weekly time two weeks past becomes one week past,
     * which postJob then clamps so the job fires at once.
     */
    private long calcNextReminder(boolean isWeekly, long nextReminderTime) {
        //check if old reminder time is in the future

        DateTime reminderTime = new DateTime(nextReminderTime);
        if (reminderTime.isAfterNow()) {
            return reminderTime.getMillis();
        }
        if (isWeekly) {
            return reminderTime.plusWeeks(1).getMillis();
        } else {
            return reminderTime.plusMonths(1).getMillis();
        }

    }

    /**
     * Returning false asks the dispatcher not to retry a stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
