/*
 * Covers the settings screens under Robolectric: the meter-reading reminder, the smart-meter
 * consent switch, the household profile and the consent question shown before the dashboard.
 * Navigation is checked with awaitStart, which polls until the activity under test has started
 * another and then takes that intent; next then builds the target screen from it. Stored values
 * are checked by resetting the controller concerned and reading back through its own request,
 * polled with a flag array that a listener sets. interval reads the current interval consent the
 * same way. One account follows the smart-meter path and the other the meter-reading path.
 */
package com.eltetix.ivattenfall.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.Switch;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.consent.ConsentActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ProfileActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ReminderActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsSmartMeterActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.ProfileController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.service.ReminderJobService;
import com.eltetix.ivattenfall.widget.MetricSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reminders, settings hub with smart-meter consent and household profile, consent question. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static Intent awaitStart(Activity from, Class<?> screen) throws Exception {
        // peekNextStartedActivity only looks, so the wait leaves the intent in place for
        // getNextStartedActivity to take; the class check then fails the test if another screen
        // was started.
        StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, awaitStart(from, screen)).setup().get();
    }

    private static String confirmation(Activity a, Intent intent) {
        // The confirmation text is a string extra whose key is the bundle_message_content
        // resource, not a fixed literal.
        return intent.getStringExtra(a.getString(R.string.bundle_message_content));
    }

    /**
     * Only success sets the flag, so a failed request leaves any wait on it unsatisfied.
     */
    private static StatusListener done(boolean[] flag) {
        return new StatusListener() {
            public void success() { flag[0] = true; }
            public void failed(String message) { }
        };
    }

    /** The interval consent as the stand-in now holds it. */
    private static String interval(Context c) throws Exception {
        // The array holds the result across the callback. A failure is stored as a pair with a
        // null first value and the reason, prefixed "failed ", as the second, so got[0] is set
        // either way and the wait ends.
        Pair<?, ?>[] got = new Pair[1];
        ConsentController.getInstance().getIntervalConsent(c, new ConsentController.GetListener() {
            public void success(Pair<Boolean, String> data) { got[0] = data; }
            public void failed(String reason) { got[0] = Pair.create(null, "failed " + reason); }
        }, null);
        StandIn.await(() -> got[0] != null);
        // Returns the second value, which these tests expect to be "true", "false" or
        // "UNINITIALIZED".
        return (String) got[0].second;
    }

    @Test
    public void meterReminderStoredScheduledAndRun() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        hub.findViewById(R.id.layout_notifications).performClick();
        ReminderActivity r = next(hub, ReminderActivity.class);
        // Turns on meter readings and the weekly option, then opens the weekday list.
        r.findViewById(R.id.cb_meter_readings).performClick();
        r.findViewById(R.id.layout_weekly_reminder).performClick();
        r.findViewById(R.id.meter_reading_weekly_reminder_weekday).performClick();
        // Item 2 of the weekday list is read back below as Woensdag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        r.findViewById(R.id.meter_reading_weekly_reminder_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:05 on the picker is stored as 07:05.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        // Saving through the toolbar item returns to SettingsActivity with the saved_changes
        // message.
        shadowOf(r).clickMenuItem(R.id.action_save_reminder);
        assertEquals(r.getString(R.string.saved_changes), confirmation(r, awaitStart(r, SettingsActivity.class)));

        // stored in the settings table: a fresh controller reads it back
        SettingsController.resetController();
        boolean[] read = new boolean[1];
        SettingsController.getInstance().requestSettings(r, done(read));
        StandIn.await(() -> read[0]);
        SettingsController sc = SettingsController.getInstance();
        assertEquals("true", sc.getSettings("notification-reminder-is-weekly"));
        assertEquals("Woensdag", sc.getSettings("notification-reminder-day"));
        assertEquals("07:05", sc.getSettings("notification-reminder-time"));
        long at = Long.parseLong(sc.getSettings("notification-reminder-time-in-millis"));
        // Pattern u gives the ISO day number, 1 for Monday, so "3 07:05" checks a Wednesday at
        // 07:05 local time.
        assertEquals("3 07:05", new SimpleDateFormat("u HH:mm").format(new Date(at)));

        // the job dispatcher's alarm runs the job: a notification that opens the meter-reading type
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) r.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Both sides subtract the current time, so this compares the delays to within 60 seconds.
        assertEquals(at - System.currentTimeMillis(), alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000);
        // The saved intent of the alarm's pending intent is replayed into the job service.
        Robolectric.buildService(ReminderJobService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) r.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens SplashActivity with type "2".
        assertEquals("2", open.getStringExtra("type"));
    }

    @Test
    public void smartMeterConsentSwitchPosted() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // only smart meters: no meter-reading reminder row
        assertEquals(View.GONE, hub.findViewById(R.id.layout_notifications).getVisibility());
        hub.findViewById(R.id.layout_smart_meters).performClick();
        SettingsSmartMeterActivity s = next(hub, SettingsSmartMeterActivity.class);
        assertEquals(s.getString(R.string.new_mandates_text), text(s, R.id.title_weekly_updates_smart_reader));
        Switch consent = s.findViewById(R.id.switch_weekly_update);
        // This account starts with consent on, so the click turns it off and posts.
        assertTrue(consent.isChecked());
        consent.performClick();
        // The post leads back to SettingsActivity with the smart-meter confirmation. Afterwards,
        // both the interval consent and the smart-reader-consent setting read false.
        assertEquals(s.getString(R.string.settings_dashboard_smart_meter_confirmation), confirmation(s, awaitStart(s, SettingsActivity.class)));
        assertEquals("false", interval(s));
        assertEquals("false", SettingsController.getInstance().getSettings("smart-reader-consent"));

        // A newly built screen shows the stored state, now off, and the click turns it back on.
        s = Robolectric.buildActivity(SettingsSmartMeterActivity.class).setup().get();
        consent = s.findViewById(R.id.switch_weekly_update);
        assertFalse(consent.isChecked());
        consent.performClick();
        awaitStart(s, SettingsActivity.class);
        assertEquals("true", interval(s));

        // a post that fails leaves the switch and the stored consent as they were
        s = Robolectric.buildActivity(SettingsSmartMeterActivity.class).setup().get();
        Switch refused = s.findViewById(R.id.switch_weekly_update);
        // With StandIn.server stopped, the post made by the click fails.
        StandIn.server.stop();
        refused.performClick();
        // The wait ends only once the switch is checked again, back on after the failed post.
        StandIn.await(refused::isChecked);
        assertEquals("true", SettingsController.getInstance().getSettings("smart-reader-consent"));
    }

    @Test
    public void householdProfileEditedAndReadBack() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        hub.findViewById(R.id.layout_house_profile).performClick();
        ProfileActivity p = next(hub, ProfileActivity.class);
        // the toolbar save before the profile has loaded leaves the screen as it is
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertFalse(p.isFinishing());
        // Each poll moves the main looper on by 100 ms so delayed work runs, and the wait ends
        // once owners_number has text.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(p, R.id.owners_number).length() > 0;
        });
        assertEquals("3", text(p, R.id.owners_number));
        assertEquals(p.getString(R.string.profile_type_first), text(p, R.id.type_number));
        // A build year of 1985 is loaded into the year slider.
        assertEquals(1985, ((MetricSlider) p.findViewById(R.id.yearSlider)).getSelectedValue());

        ((ViewPager) p.findViewById(R.id.owners_pager)).setCurrentItem(0);
        ((ViewPager) p.findViewById(R.id.type_pager)).setCurrentItem(4);
        p.findViewById(R.id.year_no_idea).performClick();
        p.findViewById(R.id.button_save).performClick();
        assertEquals(p.getString(R.string.saved_changes), confirmation(p, awaitStart(p, SettingsActivity.class)));

        // Resetting forces getProfile to fetch the stored profile again instead of returning the
        // edited one.
        ProfileController.resetController();
        boolean[] read = new boolean[1];
        ProfileController.getInstance().getProfile(p, done(read), null);
        StandIn.await(() -> read[0]);
        ProfileModel stored = ProfileController.getInstance().getProfile();
        assertEquals("APARTEMENT", stored.getPremissType());
        assertEquals(1, stored.getPeople());
        assertEquals(120, stored.getSquareFootage());
        assertEquals(-1, stored.getBuildYear());
    }

    @Test
    public void consentQuestionAnsweredThenDashboard() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        ConsentActivity c = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // Disagree then next posts the refusal and goes to MainActivity; interval then reads
        // false.
        c.findViewById(R.id.layout_disagree).performClick();
        c.findViewById(R.id.button_next).performClick();
        awaitStart(c, MainActivity.class);
        assertEquals("false", interval(c));

        // A new ConsentActivity is built for the second answer, so nothing chosen on the first
        // screen carries over.
        ConsentActivity again = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        again.findViewById(R.id.layout_agree).performClick();
        again.findViewById(R.id.button_next).performClick();
        awaitStart(again, MainActivity.class);
        assertEquals("true", interval(again));
    }

    @Test
    public void consentRefusedWithoutSmartMeterStaysAndSkipPostsNothing() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        ConsentActivity c = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        c.findViewById(R.id.layout_agree).performClick();
        c.findViewById(R.id.button_next).performClick();
        // For this account, agreeing shows the fragment tagged tag_error_fragment, and no screen
        // is started.
        StandIn.await(() -> c.getSupportFragmentManager().findFragmentByTag(c.getString(R.string.tag_error_fragment)) != null);
        assertNull(shadowOf(c).getNextStartedActivity());
        // Skip goes to the dashboard and posts nothing, so the interval consent stays
        // UNINITIALIZED.
        c.findViewById(R.id.layout_skip).performClick();
        awaitStart(c, MainActivity.class);
        assertEquals("UNINITIALIZED", interval(c));
    }
}
