/*
 * Follows reminders through the Android alarm and job machinery as Robolectric's shadows record
 * it. The first test stores weekly-reminder settings in SettingsController and lets
 * refreshReminderService schedule an alarm. It then runs ReminderJobService with the alarm's saved
 * intent and checks the notification and the alarm set again. The second sets a reminder through
 * ReminderService and feeds the alarm's broadcast to ReminderReceiver. It then cancels the alarm
 * and replays a boot broadcast to check that BootJobService restores it.
 */
package com.eltetix.ivattenfall.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.receivers.ReminderReceiver;
import com.eltetix.ivattenfall.util.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders in the background (B3, B4) and after a restart (B5). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // app and alarms are fetched again for each test, after StandIn.start.
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void scheduledReminderRunsAtItsTimeAndSchedulesTheNext() throws Exception {
        SettingsController settings = SettingsController.getInstance();
        // One minute ahead, so the reminder is still in the future when the job runs.
        long due = System.currentTimeMillis() + 60000;
        settings.setSettings(app, "notification-reminder", "true");
        settings.setSettings(app, "notification-reminder-is-weekly", "true");
        settings.setSettings(app, "notification-reminder-time-in-millis", String.valueOf(due));
        settings.setSettings(app, "sg-notification-reminder", "false");
        settings.refreshReminderService(app);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time may differ from due by less than two seconds in either direction.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - due) < 2000);
        Intent job = shadowOf(alarm.operation).getSavedIntent();
        // startCommand(0, 1) delivers the saved intent with no flags and start id 1.
        Robolectric.buildService(ReminderJobService.class, job).create().startCommand(0, 1);

        // The notification is looked up by id 2, the same value as the type extra checked below.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // The type travels as a string extra, so "2" and not 2.
        assertEquals("2", opens.getStringExtra("type"));
        // due lies ahead, so the next run stays at it; the alarm is set again for it
        assertEquals(String.valueOf(due), settings.getSettings("notification-reminder-time-in-millis"));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void alarmReachesReminderServiceAndBootSetsItAgain() throws Exception {
        // One hour ahead.
        long at = System.currentTimeMillis() + 3600000;
        ReminderService.setReminder(app, at, "2");
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent broadcast = shadowOf(operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), broadcast.getComponent().getClassName());
        // onReceive is called directly rather than through a sent broadcast, so only the
        // receiver's own code runs.
        new ReminderReceiver().onReceive(app, broadcast);
        // getNextStartedService removes the recorded start, and the type extra must be passed on
        // unchanged.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("type"));

        // after a restart no alarm is left; the boot broadcast enqueues BootJobService
        alarms.cancel(operation);
        // The reminder time must still be in SecurePreferences under MeterReminderTime, as a
        // string, because that stored value is what the boot path is checked to restore.
        assertEquals(String.valueOf(at), new SecurePreferences(app).getString("MeterReminderTime", ""));
        new ReminderReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job must be pending under BootJobService.JOB_ID and target BootJobService.
        assertEquals(BootJobService.class.getName(), jobs.getPendingJob(BootJobService.JOB_ID).getService().getClassName());
        BootJobService boot = Robolectric.buildService(BootJobService.class).create().get();
        // onHandleWork is called directly on the created service, so the job does not run through
        // the scheduler.
        boot.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The restored alarm fires at exactly the stored time.
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }
}
