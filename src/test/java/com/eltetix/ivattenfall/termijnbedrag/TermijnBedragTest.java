/*
 * Drives the installment screens through Robolectric for accounts logged in with StandIn, then
 * checks the amounts, reasons and visibility those screens show. Robolectric records the intents
 * an activity starts but does not launch them, so each step takes the next intent from the current
 * screen's shadow and builds the following activity from it. Results are handed back by hand with
 * receiveResult. The shared helpers read visible text, open the hub and open the manual screen,
 * and the awaited conditions query the TermijnbedragController and MeterController singletons. Two
 * tests call StandIn.start again midway before logging in a second account.
 */
package com.eltetix.ivattenfall.termijnbedrag;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragAdviseActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManualActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragMeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragMeterReadingDetailActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The installment hub, a change by hand, advice from readings, accepting advice. */
@RunWith(RobolectricTestRunner.class)
public class TermijnBedragTest {

    /**
     * Runs before every test, so each test begins from a fresh StandIn.start() call.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Gives the shown text of a view, or null when the view is INVISIBLE or GONE, so assertNull
     * can check that a view is hidden. A Button is a TextView, so buttons pass the cast. A missing
     * id makes findViewById return null, and the test then fails with a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /**
     * setup() takes the hub through create, start and resume. The wait ends on either outcome of
     * loading, an advice or an offline server, so the offline test can use this helper too. The
     * controller is returned so callers can pause and resume the hub.
     */
    private static ActivityController<TermijnBedragManagerActivity> openHub(Intent intent) throws Exception {
        ActivityController<TermijnBedragManagerActivity> hub = Robolectric.buildActivity(TermijnBedragManagerActivity.class, intent).setup();
        StandIn.await(() -> TermijnbedragController.getInstance().hasAdvice() || !TermijnbedragController.getInstance().isServerOnline());
        return hub;
    }

    private static TermijnBedragManualActivity openManual(Activity hub) {
        hub.findViewById(R.id.button_manual).performClick();
        // getNextStartedActivityForResult finds the manual screen only because the hub starts it
        // for a result. The call consumes the recorded intent, so a second call would not see it
        // again.
        return Robolectric.buildActivity(TermijnBedragManualActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void hubAndChangeByHand() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        ActivityController<TermijnBedragManagerActivity> controller = openHub(new Intent());
        TermijnBedragManagerActivity hub = controller.get();
        // These amounts come from the account logged in above: €310 is paid now and €355 is
        // advised.
        assertEquals("€310,00", text(hub, R.id.text_current_bbp));
        assertEquals("per maand", text(hub, R.id.text_per_month));
        assertEquals("€355,00", text(hub, R.id.text_advise_bbp));

        TermijnBedragManualActivity manual = openManual(hub);
        assertEquals("€ 266", text(manual, R.id.metric_slider_min));
        assertEquals("€ 620", text(manual, R.id.metric_slider_max));
        ((SeekBar) manual.findViewById(R.id.metric_slider_seekbar)).setProgress(290 - 266);
        // The seek bar progress is an offset from the minimum: 290 − 266 = 24 selects €290, which
        // is the amount saved here.
        manual.findViewById(R.id.button_save).performClick();
        // Saving goes through the service, so the test waits for the screen to finish before it
        // reads the result code.
        StandIn.await(manual::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());

        // Robolectric does not deliver results by itself. The hub is paused, given the manual
        // screen's result intent, and resumed so it shows the new amount. The request intent names
        // the manual activity so the shadow can match it to the request the hub made.
        controller.pause();
        shadowOf(hub).receiveResult(new Intent(hub, TermijnBedragManualActivity.class), Activity.RESULT_OK, shadowOf(manual).getResultIntent());
        controller.resume();
        assertEquals("€290,00", text(hub, R.id.text_current_bbp));
        assertEquals(hub.getString(R.string.confirmation_termijnbedrag_set), text(hub, R.id.text_confirmation));

        // The stand-in now counts a recent change: lowering again is refused with its reason.
        manual = openManual(hub);
        assertEquals(manual.getString(R.string.reason_bbp_recent_mutation), text(manual, R.id.metric_slider_not_allowed));
        // With lowering refused, the slider minimum is the current €290 instead of the €266
        // offered before the change.
        assertEquals("€ 290", text(manual, R.id.metric_slider_min));
    }

    @Test
    public void adviceFromReadings() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        TermijnBedragManagerActivity hub = openHub(new Intent()).get();
        hub.findViewById(R.id.button_advice).performClick();
        // The advice button starts the readings screen with a plain start, not for a result, so
        // getNextStartedActivity is used here.
        ActivityController<TermijnBedragMeterReadingActivity> controller = Robolectric.buildActivity(TermijnBedragMeterReadingActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        TermijnBedragMeterReadingActivity readings = controller.get();
        // The given date is read once. It must match the date extra passed to each detail screen,
        // and it is the key under which the readings are counted at the end.
        String date = text(readings, R.id.date_text_given);

        // The registers of both meters together take these three values in order. More than three
        // registers would run past the array.
        String[] entered = {"31950", "32980", "16690"};
        int next = 0;
        // Electricity comes before gas. The Continue check below expects the button to be enabled
        // only after the second row, gas.
        for (int row : new int[]{R.id.layout_meter_electricity, R.id.layout_meter_gas}) {
            readings.findViewById(row).performClick();
            Intent intent = shadowOf(readings).getNextStartedActivity();
            assertEquals(date, intent.getStringExtra("date"));
            TermijnBedragMeterReadingDetailActivity detail = Robolectric.buildActivity(TermijnBedragMeterReadingDetailActivity.class, intent).setup().get();
            ViewGroup registers = detail.findViewById(R.id.layout_registers);
            for (int i = 0; i < registers.getChildCount(); i++) {
                ((EditText) registers.getChildAt(i).findViewById(R.id.edit_register_value)).setText(entered[next++]);
            }
            detail.findViewById(R.id.button_save).performClick();
            // Saving a detail screen finishes it at once, so no wait is needed, unlike the saves
            // that go through the service.
            assertTrue(detail.isFinishing());
            // The readings screen is paused and resumed, as it would be on return from the detail
            // screen, so it redraws with the saved readings.
            controller.pause().resume();
            // Continue waits until every meter has its readings; a complete meter gets a tick.
            assertEquals(row == R.id.layout_meter_gas, readings.findViewById(R.id.button_continue).isEnabled());
            // The electricity tick is checked after both rounds, so it must still show after gas
            // is saved.
            assertEquals(R.drawable.green_tick, shadowOf(((ImageView) readings.findViewById(R.id.electricity_arrow)).getDrawable()).getCreatedFromResId());
        }

        readings.findViewById(R.id.button_continue).performClick();
        // Continue loads the advice in the background, so the test waits until the next screen has
        // been started.
        StandIn.await(() -> shadowOf(readings).peekNextStartedActivity() != null);
        TermijnBedragAdviseActivity advise = Robolectric.buildActivity(TermijnBedragAdviseActivity.class, shadowOf(readings).getNextStartedActivity()).setup().get();
        // One reading is stored for each of the three values entered.
        assertEquals(3, MeterController.getInstance().getMeterReadingSet(date).size());
        // A hidden title gives null here, so the test fails on length() as well as on an empty
        // text.
        assertTrue(text(advise, R.id.explanation_title).length() > 0);
        assertEquals("€310,00", text(advise, R.id.text_current_bbp));
        // The advised amount depends on the readings entered, so it is read from the controller
        // rather than fixed. The cast drops any cents. The hub format is "€X,00" and the slider
        // format is "€ X".
        int advised = (int) TermijnbedragController.getInstance().getAdvice();
        assertEquals("€" + advised + ",00", text(advise, R.id.text_advise_bbp));
        assertEquals("€ " + advised, text(advise, R.id.metric_slider_value));
    }

    @Test
    public void acceptAdvice() throws Exception {
        // As a push message of type "advice" opens it: no advice loaded yet.
        StandIn.logIn("piet@example.nl", "Welkom123");
        TermijnBedragAdviseActivity advise = Robolectric.buildActivity(TermijnBedragAdviseActivity.class, new Intent()).setup().get();
        // The advice screen loads its own advice when it is opened with an empty intent, so the
        // test waits for €355 to appear.
        StandIn.await(() -> "€355,00".equals(text(advise, R.id.text_advise_bbp)));
        assertEquals("€310,00", text(advise, R.id.text_current_bbp));
        // The slider for accepting advice starts at the current €310.
        assertEquals("€ 310", text(advise, R.id.metric_slider_min));
        ((SeekBar) advise.findViewById(R.id.metric_slider_seekbar)).setProgress(340 - 310);
        // Progress 30 over the €310 minimum picks €340. Saving then starts the hub instead of
        // returning a result.
        advise.findViewById(R.id.button_save).performClick();
        StandIn.await(() -> shadowOf(advise).peekNextStartedActivity() != null);

        Intent back = shadowOf(advise).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("fromAdvice", false));
        // The hub is opened with the intent the advice screen started, so it sees the fromAdvice
        // flag. It then shows the new amount and a confirmation, and hides the advice block.
        TermijnBedragManagerActivity hub = openHub(back).get();
        assertEquals("€340,00", text(hub, R.id.text_current_bbp));
        assertEquals(hub.getString(R.string.confirmation_termijnbedrag_set), text(hub, R.id.text_confirmation));
        assertEquals(View.GONE, hub.findViewById(R.id.layout_advice).getVisibility());
    }

    @Test
    public void changesRefused() throws Exception {
        // An overdue instalment: the amount may go up only, and the slider says why.
        StandIn.logIn("jan@example.nl", "Welkom123");
        // The hub must load before its manual button leads to the slider.
        TermijnBedragManualActivity manual = openManual(openHub(new Intent()).get());
        assertEquals(manual.getString(R.string.reason_bbp_no_good_payment_behaviour), text(manual, R.id.metric_slider_not_allowed));
        assertEquals("€ 235", text(manual, R.id.metric_slider_min));

        // A dunning lock: no change at all, only the reason.
        StandIn.start();
        StandIn.logIn("bedrijf@example.nl", "Welkom123");
        // After the second login, the manual screen is built directly from an empty intent,
        // without the hub.
        manual = Robolectric.buildActivity(TermijnBedragManualActivity.class, new Intent()).setup().get();
        // With the slider and save button gone, the reason appears in the description text instead
        // of the slider's not-allowed text.
        assertEquals(manual.getString(R.string.reason_bbp_dunning_lock), text(manual, R.id.text_desc));
        assertEquals(View.GONE, manual.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.button_save).getVisibility());
    }

    @Test
    public void serviceOfflineAndNoAdvicePossible() throws Exception {
        // The login happens before the service is stopped, so only the installment calls meet the
        // dead port.
        StandIn.logIn("piet@example.nl", "Welkom123");
        // The service stops answering (the port stays held, so no other stand-in takes it).
        StandIn.server.stop();
        // Each connection is accepted and closed at once, so requests get no answer. close() makes
        // accept throw, which ends the thread.
        ServerSocket dead = new ServerSocket(8089);
        new Thread(() -> {
            try {
                while (true) dead.accept().close();
            } catch (IOException e) {
                // closed
            }
        }).start();
        // openHub returns once the controller reports the server offline. The socket is then
        // closed to free the port for the next StandIn.start.
        TermijnBedragManagerActivity hub = openHub(new Intent()).get();
        dead.close();
        assertEquals(hub.getString(R.string.error_ntm_feature_not_available), text(hub, R.id.text_unavailable));
        // The manual button is hidden, which text reports as null.
        assertNull(text(hub, R.id.button_manual));

        // After every contract has ended no advice can be made: the failure screen closes to the dashboard.
        StandIn.start().setNow(LocalDateTime.of(2027, 10, 1, 12, 0));
        StandIn.logIn("jan@example.nl", "Welkom123");
        TermijnBedragAdviseActivity advise = Robolectric.buildActivity(TermijnBedragAdviseActivity.class, new Intent()).setup().get();
        // A failed advice still counts as an advice, so hasAdvice ends the wait.
        StandIn.await(TermijnbedragController.getInstance()::hasAdvice);
        assertEquals(advise.getString(R.string.ntm_advice_failure_title), text(advise, R.id.text_advise));
        assertEquals(View.GONE, advise.findViewById(R.id.slider).getVisibility());
        // On the failure screen the save button leads to the dashboard, checked here through the
        // class name of the started intent.
        advise.findViewById(R.id.button_save).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(advise).getNextStartedActivity().getComponent().getClassName());
    }
}
