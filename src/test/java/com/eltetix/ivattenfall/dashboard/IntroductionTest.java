/*
 * Tests the introduction checklist shown after a first login: meter rows that open reading entry,
 * the profile wizard, and the save and continue buttons whose effect depends on which steps are
 * done. Child screens are not run for real except the meter detail screen; their outcome is fed
 * back with receiveResult on the intro activity's shadow, as if the user had finished them. setUp
 * logs in an account with an empty profile and two conventional meters and builds the checklist.
 * In these tests, save starts the dashboard only once every step is done. Continue asks whether to
 * be reminded later.
 */
package com.eltetix.ivattenfall.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.introduction.IntroductionActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingDetailActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ProfileActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ReminderActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    /**
     * Built in setUp; the business test replaces it with a checklist for a different account.
     */
    private IntroductionActivity intro;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // piet: first login, empty household profile, conventional E and G meters
        StandIn.logIn("piet@example.nl", "Welkom123");
        intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
    }

    private TextView row(int i) {
        // Each child of the meters layout is one meter row, and its text view carries the click
        // handler and the done marker.
        return ((LinearLayout) intro.findViewById(R.id.layout_meters)).getChildAt(i).findViewById(R.id.text);
    }

    private Intent next() {
        return shadowOf(intro).getNextStartedActivity();
    }

    private void done(Intent started) {
        // Reports success with an empty result intent for the given request.
        shadowOf(intro).receiveResult(started, Activity.RESULT_OK, new Intent());
    }

    private String nextScreen() {
        return next().getComponent().getClassName();
    }

    /** Both meter rows report their reading as entered. */
    private void bothMetersDone() {
        // Completes the two meter rows, returning the requested meterType under "mtmodelname" as
        // the result the checklist receives for a finished reading.
        for (int i = 0; i < 2; i++) {
            row(i).performClick();
            Intent started = next();
            shadowOf(intro).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putExtra("mtmodelname", started.getStringExtra("meterType")));
        }
    }

    @Test
    public void checklistThenDashboard() throws Exception {
        assertEquals(2, ((LinearLayout) intro.findViewById(R.id.layout_meters)).getChildCount());

        // the electricity reading, entered on the detail screen and posted to the stand-in
        row(0).performClick();
        Intent detailIntent = next();
        // The detail screen is opened in introduction mode through the "isIntro" extra.
        assertTrue(detailIntent.getBooleanExtra("isIntro", false));
        MeterReadingDetailActivity detail = Robolectric.buildActivity(MeterReadingDetailActivity.class, detailIntent).setup().get();
        LinearLayout registers = detail.findViewById(R.id.layout_registers);
        assertEquals(2, registers.getChildCount());
        ((EditText) registers.getChildAt(0).findViewById(R.id.edit_register_value)).setText("99000");
        ((EditText) registers.getChildAt(1).findViewById(R.id.edit_register_value)).setText("99500");
        detail.findViewById(R.id.button_save).performClick();
        ShadowActivity d = shadowOf(detail);
        // Saving posts the reading and finishes the screen only once that has completed, so the
        // test waits for finishing before reading the result.
        StandIn.await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, d.getResultCode());
        // The detail screen's actual result code and intent are forwarded, rather than a made-up
        // success.
        shadowOf(intro).receiveResult(detailIntent, d.getResultCode(), d.getResultIntent());
        // Index 2 of the compound drawables is the end drawable, which a finished row shows; the
        // row also loses its click listener, so it cannot be opened again.
        assertNotNull(row(0).getCompoundDrawables()[2]);
        assertFalse(row(0).hasOnClickListeners());

        intro.findViewById(R.id.startProfileWizardButton).performClick();
        Intent profile = next();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("introductionFlow", false));
        done(profile);

        // gas still open: continue offers a reminder instead
        intro.findViewById(R.id.button_save).performClick();
        // Save starts nothing while the gas reading is still open.
        assertNull(next());
        intro.findViewById(R.id.button_continue).performClick();
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the variant used when only part of the checklist is done.
        assertEquals(intro.getString(R.string.remind_me_later_dialog_message_only_profile), shadowOf(later).getMessage().toString());
        // Choosing to be reminded opens ReminderActivity, and once that returns OK the dashboard
        // starts and the checklist finishes.
        later.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        Intent reminder = next();
        assertEquals(ReminderActivity.class.getName(), reminder.getComponent().getClassName());
        done(reminder);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void continueBeforeAnythingIsDone() throws Exception {
        intro.findViewById(R.id.button_continue).performClick();
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        // With nothing done the dialog shows the general message, and the negative answer goes
        // straight to the dashboard without a reminder screen.
        assertEquals(intro.getString(R.string.remind_me_later_dialog_message), shadowOf(later).getMessage().toString());
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void businessUserWithoutProfileStepSavesOnceMetersAreDone() throws Exception {
        // bedrijf: conventional heat and water meters, no household profile step
        StandIn.logIn("bedrijf@example.nl", "Welkom123");
        intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The business account has no profile step, so completing its two meters is enough for
        // save to lead on.
        assertEquals(View.GONE, intro.findViewById(R.id.startProfileWizardButton).getVisibility());
        bothMetersDone();
        intro.findViewById(R.id.button_save).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void allStepsDoneThenSaveLeadsOn() throws Exception {
        bothMetersDone();
        // a cancelled profile does not count
        intro.findViewById(R.id.startProfileWizardButton).performClick();
        Intent profile = next();
        // A cancelled profile with no data is not counted as done, so save starts nothing yet.
        shadowOf(intro).receiveResult(profile, Activity.RESULT_CANCELED, null);
        intro.findViewById(R.id.button_save).performClick();
        assertNull(next());
        // Returning OK for the same profile request then marks the profile done.
        done(profile);
        intro.findViewById(R.id.button_continue).performClick();
        // With every step done, continue starts no screen, while save opens the dashboard.
        assertNull(next());
        intro.findViewById(R.id.button_save).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
