/*
 * Exercises the meter-reading flows against the StandIn server. Covered are choosing a meter,
 * typing or photographing register values, the yearly-bill routes, validation both on the screen
 * and at the server, and editing or deleting rows of the history. Screens are mostly built with
 * Robolectric from the intent the previous screen started, so each step follows the app's own
 * navigation. Saved results are checked through reading, which fetches the history via
 * MeterController and picks the row by register type and date, not through the UI. The
 * detail-screen helpers address registers by child index inside layout_registers, so index 0 is
 * the first register field and index 1 the second.
 */
package com.eltetix.ivattenfall.meterreading;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.message.MessageActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingDetailActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingListActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingManualActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingPictureActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Meter readings for piet, who has conventional E (two registers) and G meters. */
@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {

    /**
     * Taken when the test instance is created, in the dd-MM-yyyy form that the history group check
     * converts from; readings saved during the test are looked up under this date.
     */
    private final String today = DateHelper.getDate();

    /**
     * JUnit gives each test a fresh folder and removes it afterwards; it serves as the external
     * storage root where the photo file is created.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Every test needs a logged-in session, so logging in happens here right after the server
        // starts.
        StandIn.start();
        StandIn.logIn("piet@example.nl", "Welkom123");
    }

    @Test
    public void enterReadingsThroughTheMeterPicker() throws Exception {
        // MeterReadingActivity starts its follow-up screen during setup, so its first started
        // intent is taken straight from the freshly built activity.
        Intent next = shadowOf(Robolectric.buildActivity(MeterReadingActivity.class).setup().get()).getNextStartedActivity();
        MeterReadingManualActivity manual = Robolectric.buildActivity(MeterReadingManualActivity.class, next).setup().get();
        // The manual screen shows a row only for meter kinds the account has, so gas is visible
        // and heat is gone.
        assertEquals(View.VISIBLE, manual.findViewById(R.id.layout_meter_gas).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.layout_meter_heat).getVisibility());

        manual.findViewById(R.id.layout_meter_electricity).performClick();
        MeterReadingDetailActivity detail = Robolectric.buildActivity(MeterReadingDetailActivity.class,
                shadowOf(manual).getNextStartedActivity()).setup().get();
        save(detail, "40000", "41000");
        // Saving is asynchronous; the detail screen finishes only after the server accepted the
        // readings.
        StandIn.await(detail::isFinishing);

        // After saving, the detail screen starts the history list, which is built from that
        // intent.
        MeterReadingListActivity list = Robolectric.buildActivity(MeterReadingListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ExpandableListView view = list.findViewById(R.id.list_meter_readings);
        StandIn.await(() -> view.getExpandableListAdapter() != null);
        // Group 0 is the newest date, titled in dd MMMM yyyy form, so today's reading must head
        // the list.
        assertEquals(DateHelper.parseFromFormatToFormat("dd-MM-yyyy", "dd MMMM yyyy", today), view.getExpandableListAdapter().getGroup(0));
        // E2 is the second register, which received the second typed value, 41000.
        assertEquals(41000.0, reading("E2", today).getReading(), 0);
        assertEquals("App", reading("E1", today).getSource());
    }

    @Test
    public void photoOfTheMeter() throws Exception {
        // With the camera permission already granted, the photo button launches the capture intent
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as on a device, the public Pictures folder lies on the external storage
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        // Both the external storage root and the public directory point at the temporary folder,
        // so the app can create its image file there.
        ShadowEnvironment.setExternalStoragePublicDirectory(tmp.getRoot().toPath());
        ActivityController<MeterReadingDetailActivity> controller = detail("G");
        MeterReadingDetailActivity detail = controller.get();
        registers(detail).getChildAt(0).findViewById(R.id.button_register_photo).performClick();
        // The capture is started for a result, so it is read from the started-for-result queue,
        // not the plain started-activity queue.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri must come from the app's own content provider authority so that the
        // camera app can write the file.
        assertEquals("com.eltetix.ivattenfall.provider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // the camera app has taken the photo
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        // After a RESULT_OK from the camera, the detail screen moves on to the picture screen for
        // that register, here G1.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("G1", next.getStringExtra("pictureMeterId"));
        MeterReadingPictureActivity picture = Robolectric.buildActivity(MeterReadingPictureActivity.class, next).setup().get();
        ((EditText) picture.findViewById(R.id.numbers_overlay)).setText("1665099");
        // The digit views mirror the overlay text: "1665099" has 1, 6, 6, 5, 0 as its first five
        // characters, so the fifth view shows "0".
        assertEquals("0", ((TextView) picture.findViewById(R.id.meter_mrd_five)).getText().toString());
        shadowOf(picture).clickMenuItem(R.id.action_done);
        // Done hands the value back and closes the picture screen.
        assertTrue(picture.isFinishing());

        // Pausing and resuming the detail screen makes it take up the value produced on the
        // picture screen.
        controller.pause().resume();
        // Only the first five of the seven typed digits reach the register field, so 1665099
        // becomes 16650.
        assertEquals("16650", input(detail, 0).getText().toString());
        detail.findViewById(R.id.button_save).performClick();
        StandIn.await(detail::isFinishing);
        assertEquals(16650.0, reading("G1", today).getReading(), 0);

        // opened again after the readings were cleared (as by a new meter-reading start): done only closes it
        MeterController.getInstance().resetCurrentMeterReadingSet();
        // The same intent is reused to build a second picture screen on the cleared state.
        MeterReadingPictureActivity lost = Robolectric.buildActivity(MeterReadingPictureActivity.class, next).setup().get();
        shadowOf(lost).clickMenuItem(R.id.action_done);
        assertTrue(lost.isFinishing());
    }

    @Test
    public void yearlyBillMessageAndLink() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageModel message = new MessageModel();
        message.setName("7");
        // activateMessage with name "7" starts MeterReadingActivity, which itself forwards
        // straight to the detail screen checked next.
        messages.activateMessage(message);
        Intent next = shadowOf(Robolectric.buildActivity(MeterReadingActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get()).getNextStartedActivity();
        assertEquals(MeterReadingDetailActivity.class.getName(), next.getComponent().getClassName());
        MeterReadingDetailActivity detail = Robolectric.buildActivity(MeterReadingDetailActivity.class, next).setup().get();
        // The detail screen shows the meter number that the server reports for this account.
        assertEquals("E0029876543", ((TextView) detail.findViewById(R.id.text_meter_number_value)).getText().toString());

        MeterReadingManualActivity manual = Robolectric.buildActivity(MeterReadingManualActivity.class).setup().get();
        manual.findViewById(R.id.layout_yearly_bill).performClick();
        // The yearly-bill row asks for confirmation first, and only the positive button leads on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog click posted, so the VIEW intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opened is exactly the yearly_bill_url string resource.
        assertEquals(manual.getString(R.string.yearly_bill_url), link.getDataString());
    }

    @Test
    public void readingsAreCheckedBeforeAndAtTheStandIn() throws Exception {
        // turned with one of the two registers typed in: each field keeps its own value
        ActivityController<MeterReadingDetailActivity> screen = detail("E");
        // Only the first register is typed before the activity is recreated, as on a rotation.
        input(screen.get(), 0).setText("40000");
        // recreate destroys and rebuilds the activity, so the fields must come back from saved
        // state.
        screen.recreate();
        MeterReadingDetailActivity detail = screen.get();
        assertEquals("40000", input(detail, 0).getText().toString());
        // The second register stays empty rather than taking the first field's value.
        assertEquals("", input(detail, 1).getText().toString());

        // one register left empty: marked, nothing sent
        save(detail, "40000", "");
        // An empty register is flagged with the meter_detail_empty error on that field.
        assertEquals(detail.getString(R.string.meter_detail_empty), input(detail, 1).getError().toString());
        // No started activity proves the readings were never sent, since the history screen is
        // only started after a save.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // six digits on a five-digit register: the stand-in refuses it; corrected, both are sent
        save(detail, "40000", "410000");
        StandIn.await(() -> detail.getSupportFragmentManager().findFragmentByTag(detail.getString(R.string.tag_error_fragment)) != null);
        // Popping the back stack removes the error fragment so the form can be used again.
        detail.getSupportFragmentManager().popBackStackImmediate();
        save(detail, "40000", "41000");
        StandIn.await(detail::isFinishing);
        // The corrected save replaces the refused attempt, and E2 now holds 41000.
        assertEquals(41000.0, reading("E2", today).getReading(), 0);

        // below the last gas reading: sent as a meter rollover
        MeterReadingDetailActivity gas = detail("G").get();
        // save with one value only fills register 0, which is the only gas register.
        save(gas, "120");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A value below the last gas reading first brings up a dialog with the
        // meter_detail_low_message text.
        assertEquals(gas.getString(R.string.meter_detail_low_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(gas::isFinishing);
        // Confirming sends the reading with the rollover annotation "Meterdoorslag" attached.
        assertEquals("Meterdoorslag", reading("G1", today).getAnnotation());
    }

    @Test
    public void historySwipeEditAndDelete() throws Exception {
        MeterReadingListActivity list = Robolectric.buildActivity(MeterReadingListActivity.class).setup().get();
        ExpandableListView view = list.findViewById(R.id.list_meter_readings);
        StandIn.await(() -> view.getExpandableListAdapter() != null);
        // The server's history for this account spans 5 dates, one group each.
        assertEquals(5, view.getExpandableListAdapter().getGroupCount());
        View gasRow = swipe(view, R.id.layout_gas);
        // The row's grandparent carries the MeterReadingModel of that gas reading as its tag,
        // which gives the id and date used below.
        MeterReadingModel newestGas = (MeterReadingModel) ((View) gasRow.getParent().getParent()).getTag();
        String date = newestGas.getDate();

        // edit: the gas reading of the newest date goes to the stand-in's edit call
        ((View) gasRow.getParent()).findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The editExistingReading flag makes the detail screen send an edit call rather than a new
        // reading.
        assertTrue(edit.getBooleanExtra("editExistingReading", false));
        MeterReadingDetailActivity detail = Robolectric.buildActivity(MeterReadingDetailActivity.class, edit).setup().get();
        save(detail, "16600");
        StandIn.await(detail::isFinishing);
        // The same id after saving shows the existing reading was changed, not that a new one was
        // added.
        assertEquals(newestGas.getId(), reading("G1", date).getId());
        assertEquals(16600.0, reading("G1", date).getReading(), 0);

        // delete: both electricity registers of that date go at the stand-in
        ((View) swipe(view, R.id.layout_electricity).getParent()).findViewById(R.id.button_delete).performClick();
        // Deletion is asynchronous, so the test polls until E1 for that date is gone from the
        // history.
        StandIn.await(() -> reading("E1", date) == null);
        assertNull(reading("E2", date));
        // Only the electricity registers of that date are deleted; the gas reading of the same
        // date stays.
        assertNotNull(reading("G1", date));
    }

    /**
     * Builds the detail screen for one meter kind, "E" or "G", through the meterType extra, and
     * returns the controller so tests can recreate it or pause and resume it.
     */
    private static ActivityController<MeterReadingDetailActivity> detail(String type) {
        Bundle extras = new Bundle();
        extras.putString("meterType", type);
        return Robolectric.buildActivity(MeterReadingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeterReadingDetailActivity.class).putExtras(extras)).setup();
    }

    private static LinearLayout registers(Activity detail) {
        return detail.findViewById(R.id.layout_registers);
    }

    private static EditText input(Activity detail, int register) {
        // Each register is one child of layout_registers, in order, and its value field is
        // edit_register_value.
        return registers(detail).getChildAt(register).findViewById(R.id.edit_register_value);
    }

    /**
     * Fills the first values.length register fields and leaves any later ones untouched, then
     * presses save; save(gas, "120") sets only register 0.
     */
    private static void save(Activity detail, String... values) {
        for (int i = 0; i < values.length; i++) {
            input(detail, i).setText(values[i]);
        }
        detail.findViewById(R.id.button_save).performClick();
    }

    /** A finger drawn quickly to the left over that row of the newest date; returns the row. */
    private static View swipe(ExpandableListView list, int row) {
        // Expanding group 0 and idling the looper creates the child rows of the newest date.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        View front = null;
        // Rows of other groups reuse the same view ids, so only a shown match is kept, and if
        // several are shown the last one in the list wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(row);
            front = found != null && found.isShown() ? found : front;
        }
        int[] at = new int[2];
        front.getLocationOnScreen(at);
        // The touch starts at 80% of the row's width and half its height, inside the row on its
        // right side.
        float x = at[0] + front.getWidth() * 0.8f;
        float y = at[1] + front.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart and each one after the down is 60 px further left: x, x-60,
            // x-120, then up at x-180, a quick leftward fling.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x - (i == 0 ? 0 : 60 * i), y, 0));
        }
        // Advancing the clock by a second lets the swipe animation finish, so the row's buttons
        // show before the caller presses them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return front;
    }

    /** The reading of that register and date in the stand-in's history, as the app reads it. */
    private static MeterReadingModel reading(String type, String date) throws Exception {
        final boolean[] done = {false};
        // The controller refreshes its cached history from the server and reports through the
        // listener; getMeterReadings is read only after success.
        MeterController.getInstance().requestMeterHistory(new ResourceImpl(RuntimeEnvironment.getApplication()), new StatusListener() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void failed(String message) {
                // A failed history request fails the test at once with the server's message.
                throw new AssertionError(message);
            }
        }, null);
        StandIn.await(() -> done[0]);
        // Returns the first reading whose type and date match, or null when none does, which is
        // how deletions are checked.
        for (MeterReadingModel m : MeterController.getInstance().getMeterReadings()) {
            if (m.getType().equals(type) && m.getDate().equals(date)) {
                return m;
            }
        }
        return null;
    }
}
