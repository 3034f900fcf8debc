/*
 * Exercises the main dashboard: its pager of product cards, the switch between euros and units,
 * the saving-goal smiley and the buttons that open other screens. It also covers push token
 * upload, the rate panel and the unit preference chosen in settings. Helpers read the pager
 * adapter's fragments array directly, join a card's counter digits, check the next started
 * activity, deliver a token through NuonInstanceIdService and read flags from the "notifications"
 * shared preferences. State is shared through the UsageController and RatePanelController
 * singletons and through preferences. Results that arrive later are therefore awaited with
 * StandIn.await or by idling the main looper before anything is asserted.
 */
package com.eltetix.ivattenfall.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitFragment;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitSimilarHouseholds;
import com.eltetix.ivattenfall.MVP.activities.landscape.LandscapeDataPageActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.adapter.DashboardPagerAdapter;
import com.eltetix.ivattenfall.controller.RatePanelController;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.fragment.DashboardSettingsFragment;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.notification.NuonInstanceIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static MainActivity dashboard() {
        // Making the activity visible attaches its window, so card views can be clicked and
        // checked like shown views.
        return Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
    }

    private static DashboardPortraitFragment card(MainActivity a, int i) {
        // Indexes the adapter's fragments array, so i must be below the adapter count; the
        // similar-households card also passes the cast, as the check on card 6 relies on.
        return (DashboardPortraitFragment) ((DashboardPagerAdapter) ((ViewPager) a.findViewById(R.id.dashboard_pager)).getAdapter()).fragments[i];
    }

    private static String digits(DashboardPortraitFragment f) {
        // The left counter holds one TextView per digit, so joining the children in order yields
        // the displayed number, for example "1", "2", "3", "5" gives "1235".
        LinearLayout l = f.getView().findViewById(R.id.layout_counter_left);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getChildCount(); i++) {
            b.append(((TextView) l.getChildAt(i)).getText());
        }
        return b.toString();
    }

    private static void opens(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check the
        // screens in the order they were started; it fails with a null pointer if nothing was
        // started.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void token(String token) {
        // The token goes in the "token" extra, and passing null delivers an intent with no token
        // value.
        Robolectric.buildService(NuonInstanceIdService.class, new Intent().putExtra("token", token)).create().startCommand(0, 1);
    }

    private static boolean prefs(Activity a, String key) {
        // A key that was never written reads as false.
        return a.getSharedPreferences("notifications", 0).getBoolean(key, false);
    }

    /** The latest dialog other than the loader. */
    private static AlertDialog panel() {
        // ProgressDialog is a subclass of AlertDialog, so the loader has to be excluded
        // explicitly; with no dialog at all, the null passes through the cast and the method
        // returns null.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog ? null : (AlertDialog) d;
    }

    @Test
    public void dashboardShowsTheStandInFigures() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        token("tok-jan");
        MainActivity a = dashboard();

        // usage E, delivery, G; compare E, G; similar households E, G
        assertEquals(7, ((ViewPager) a.findViewById(R.id.dashboard_pager)).getAdapter().getCount());
        assertTrue(card(a, 6) instanceof DashboardPortraitSimilarHouseholds);
        assertEquals("235", ((TextView) a.findViewById(R.id.text_termijnbedrag)).getText().toString());
        // The message explains why no dialog is expected: no end-of-life notice at SDK 35.
        assertNull("no end-of-life notice at SDK 35", panel());

        // tapping the electricity card switches from euros to kWh: this year's usage so far
        DashboardPortraitFragment usage = card(a, 0);
        float kwh = UsageController.getInstance().data.getProduct(Product.ELECTRICITY).usageTillNow;
        assertTrue(kwh > 0);
        // A difference of more than 1 between the kWh figure and the euro value lets the digit
        // comparisons below tell the two modes apart.
        assertNotEquals(kwh, usage.config.getLeftValue(), 1f);
        usage.getView().performClick();
        // The counter shows the usage rounded to whole units, for example 1234.6 kWh shows as
        // "1235".
        assertEquals(String.valueOf(Math.round(kwh)), digits(usage));
        // and back to euros
        usage.getView().performClick();
        assertEquals(String.valueOf(Math.round(usage.config.getLeftValue())), digits(usage));
        assertNotEquals(String.valueOf(Math.round(kwh)), digits(usage));

        // the saving goal is worked out (behind a loader) before the smiley can be tapped
        TextView smiley = a.findViewById(R.id.text_saving_goal);
        // The smiley becomes fully opaque once the saving goal is ready, and the loader shown
        // meanwhile must be closed by then.
        StandIn.await(() -> smiley.getAlpha() == 1f);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.button_info).performClick();
        assertEquals(a.getString(R.string.disclaimer),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        smiley.performClick();
        // Each click must start exactly the expected screen, because opens consumes the started
        // intents one at a time.
        opens(a, SavingGoalActivity.class);
        a.findViewById(R.id.text_bbp).performClick();
        opens(a, TermijnBedragManagerActivity.class);
        a.findViewById(R.id.button_graph).performClick();
        opens(a, LandscapeDataPageActivity.class);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        opens(a, ClientServiceActivity.class);

        // the token is accepted by the stand-in's /push/ (only then are the flags set)
        StandIn.await(() -> prefs(a, "hasSendedTokenFirstTime") && !prefs(a, "newtoken"));
    }

    @Test
    public void pushTokenIsSentAgainWhenRefreshed() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        // The dashboard is first shown without any token, so nothing can be sent yet.
        token(null);
        MainActivity a = dashboard();
        token("tok-1");
        // Delivering a token marks it as new until a dashboard has sent it.
        assertTrue(prefs(a, "newtoken"));
        // not sent without a token (the stand-in refuses it); the next dashboard sends the new one
        dashboard();
        // Building another dashboard sends the pending token, after which the first-time flag is
        // set and the new-token flag cleared.
        StandIn.await(() -> prefs(a, "hasSendedTokenFirstTime") && !prefs(a, "newtoken"));
        token("tok-2");
        assertTrue(prefs(a, "newtoken"));
        dashboard();
        // A refreshed token is sent by the next dashboard as well, clearing the flag again.
        StandIn.await(() -> !prefs(a, "newtoken"));
    }

    @Test
    public void businessDashboardHasNoSimilarHouseholds() throws Exception {
        StandIn.logIn("bedrijf@example.nl", "Welkom123");
        MainActivity a = dashboard();
        // heat and water: usage and compare only
        assertEquals(4, ((ViewPager) a.findViewById(R.id.dashboard_pager)).getAdapter().getCount());
        // The first card of this account is for heat, and its unit label is the kJ string in
        // capitals.
        assertEquals(Product.HEAT, card(a, 0).config.product);
        assertEquals(a.getString(R.string.kj).toUpperCase(),
                ((TextView) card(a, 0).getView().findViewById(R.id.text_unit_left)).getText().toString());
    }

    @Test
    public void ratePanelOnFifthDashboardOnceHourOrQuarterWasChosen() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        MainActivity a = dashboard();
        // Five dashboard shows without a chosen hour or quarter interval show no panel; idling
        // 1100 ms lets any delayed panel display run first.
        for (int i = 0; i < 5; i++) {
            RatePanelController.getInstance().dashboardShown(a);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(panel());

        RatePanelController.getInstance().hourOrQuarterChosen(a);
        // With the choice recorded, one further show (the sixth counted) brings up the panel.
        RatePanelController.getInstance().dashboardShown(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(a.getString(R.string.ratepaneltext), shadowOf(panel()).getMessage().toString());
        // The neutral button is the "not now" answer; ShadowDialog.reset afterwards clears the
        // dialog record, so panel() only sees dialogs shown later.
        panel().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StandIn.await(() -> true);
        ShadowDialog.reset();
        // "not now" waits three months
        RatePanelController.getInstance().dashboardShown(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(panel());
    }

    @Test
    public void dashboardUnitsChosenInSettings() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.text_dashboard_settings).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The settings screen is built from the intent the settings click started, and that intent
        // is kept to reopen the same screen later.
        DashboardSettingsFragment s = Robolectric.buildActivity(DashboardSettingsFragment.class, open).setup().get();
        assertTrue(((CheckBox) s.findViewById(R.id.checkbox_euro)).isChecked());
        // Tapping the unit row switches the choice away from euros, which starts out checked.
        s.findViewById(R.id.layout_unit).performClick();
        s.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_reminder));
        // peekNextStartedActivity leaves the intent queued, so opens can still consume it on the
        // next line.
        Intent back = shadowOf(s).peekNextStartedActivity();
        assertEquals(s.getString(R.string.settings_dashboard_confirmation),
                back.getStringExtra(s.getString(R.string.bundle_message_content)));
        opens(s, SettingsActivity.class);

        // the dashboard now shows units, and the screen shows the stored choice again
        MainActivity a = dashboard();
        // With units chosen, the first card's left value is the electricity usage so far, to
        // within 0.01.
        assertEquals(UsageController.getInstance().data.getProduct(Product.ELECTRICITY).usageTillNow,
                card(a, 0).config.getLeftValue(), 0.01f);
        s = Robolectric.buildActivity(DashboardSettingsFragment.class, open).setup().get();
        assertTrue(((CheckBox) s.findViewById(R.id.checkbox_unit)).isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.checkbox_euro)).isChecked());
    }
}
