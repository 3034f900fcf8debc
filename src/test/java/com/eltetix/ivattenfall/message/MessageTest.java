/*
 * Drives the in-app inbox end to end under Robolectric against the StandIn server. In the first
 * test, a message is added locally and the toolbar badge on another screen shows the stored count.
 * Tapping the badge opens MessageActivity and zeroes the new-message total, and the list is then
 * checked for order, tap routing, refresh growth and a failed refresh. The second test hands a
 * message named after every MessagesEnum id to activateMessage and compares the started screen
 * with a table of name prefixes. The helpers stored and list block through StandIn.await until the
 * asynchronous database read or adapter load has finished, so assertions only see settled state.
 */
package com.eltetix.ivattenfall.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLettersDataActivity;
import com.eltetix.ivattenfall.MVP.activities.message.MessageActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.MediaTypeController;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.model.MessagesEnum;
import com.eltetix.ivattenfall.util.ResourceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The inbox from the toolbar badge, ordered by sequence; a tap marks read and routes; refresh; badge count. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from the state StandIn.start prepares; both
        // tests then log in themselves.
        StandIn.start();
    }

    /** The toolbar's message badge (count view and button) of a screen that shows it. */
    private static View badge(Activity a) {
        // Reads the action view of the action_message item from the menu Robolectric recorded for
        // the activity, so it only works on an activity that has been built with setup().
        return MenuItemCompat.getActionView(shadowOf(a).getOptionsMenu().findItem(R.id.action_message));
    }

    private static ArrayList<MessageModel> stored() throws Exception {
        // The controller answers through a callback, so its list is caught in this holder and the
        // await below waits for it instead of assuming the call returns synchronously.
        ArrayList<ArrayList<MessageModel>> all = new ArrayList<>();
        MessageController.getInstance().getAllDatabaseMessages(RuntimeEnvironment.getApplication(), all::add);
        StandIn.await(() -> !all.isEmpty());
        // The first list the callback delivered is the full set of database messages.
        return all.get(0);
    }

    private static ListView list(MessageActivity m) throws Exception {
        // The adapter is attached asynchronously, so the view is only usable once the await has
        // seen it set.
        ListView lv = m.findViewById(R.id.list);
        StandIn.await(() -> lv.getAdapter() != null);
        // Measuring and laying out the list with a tall 480 by 4000 frame creates the row child
        // views, which the shadow's performItemClick needs to find a row to click.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 4000);
        return lv;
    }

    @Test
    public void inboxFromBadgeTapAndRefresh() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        // Adds a local message with name "6"; together with the messages the StandIn server seeds,
        // the inbox then holds more than one entry.
        MessageController.getInstance().addMessage(RuntimeEnvironment.getApplication(), "6", "Bekijk uw spaardoel");
        StandIn.await(() -> stored().size() > 1);
        // This total is what both the badge text and the list's row count are compared with.
        int count = stored().size();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView counter = badge(about).findViewById(R.id.text_message_count);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals(String.valueOf(count), counter.getText().toString());
        // The badge button is a view inside the action view, so it is clicked directly rather than
        // through the menu item.
        badge(about).findViewById(R.id.ab_messages_button).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        // Opening the inbox from the badge has already cleared the new-message total before
        // MessageActivity is even built.
        assertEquals(0, MessageController.getInstance().getTotalNewMessages());

        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        ListView lv = list(m);
        assertEquals(count, lv.getCount());
        // the local message (sequence -1) first, then the stand-in's by sequence
        assertEquals("Bekijk uw spaardoel", ((MessageModel) lv.getItemAtPosition(0)).getContent());
        // Starting at i = 2 compares positions 1 and 2, then 2 and 3, and so on, so the local
        // message at position 0 is left out; with a count of 4 the checks are 1<2 and 2<3, proving
        // ascending sequence order.
        for (int i = 2; i < count; i++) {
            assertTrue(((MessageModel) lv.getItemAtPosition(i - 1)).getSequence() < ((MessageModel) lv.getItemAtPosition(i)).getSequence());
        }
        assertTrue(((MessageModel) lv.getItemAtPosition(1)).getContent().contains("digitaal"));

        // the seeded media-type message: marked read, opens the letters screen
        shadowOf(lv).performItemClick(1);
        // Position 1 is the seeded message whose content mentions digital letters, and tapping it
        // starts the letters settings screen.
        assertEquals(AccountLettersDataActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The read flag is written to the database asynchronously, so the test polls until the
        // stored message whose name ends in ChangeMediaType_COMPLETED reads 1.
        StandIn.await(() -> stored().stream().anyMatch(x -> x.getRead() == 1 && x.getName().endsWith("ChangeMediaType_COMPLETED")));

        // a change made elsewhere gives one more message on refresh, and the badge shows it
        boolean[] posted = new boolean[1];
        // Changing the media type through the controller makes the server side produce a new
        // message, which the next refresh should pick up.
        MediaTypeController.getInstance().postMediaType(new ResourceImpl(m), new MediaTypeControllerCallback() {
            public void onMediaTypeLoaded() { }
            public void onMediaTypeLoadingError(String reason) { }
            // Only the posted callback sets the flag; the others do nothing, so the await below
            // waits solely for a successful post.
            public void onMediaTypePosted() { posted[0] = true; }
            public void onMediaTypePostingError(String reason) { }
            public void onForbidden() { }
        }, "Post");
        StandIn.await(() -> posted[0]);
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        // list is called again inside the await, so each poll re-lays out the view before counting
        // the refreshed rows.
        StandIn.await(() -> list(m).getCount() == count + 1);
        assertEquals(1, MessageController.getInstance().getTotalNewMessages());
        // A new AboutActivity is built so the badge is read from a freshly created menu rather
        // than the one measured earlier.
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1", ((TextView) badge(again).findViewById(R.id.text_message_count)).getText().toString());

        // without the stand-in the refresh tells so and keeps the list
        StandIn.server.stop();
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        // The failure is recognised by an ErrorFragment found under the tag_error_fragment tag.
        StandIn.await(() -> m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.tag_error_fragment)) instanceof ErrorFragment);
        // The rows loaded before the failure stay in the list, count + 1 of them.
        assertEquals(count + 1, list(m).getCount());
    }

    @Test
    public void everyKindOpensItsScreen() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();

        // Each pair maps a prefix of an enum constant's name to the expected activity class below
        // the MVP.activities package; for example, a constant whose name begins with CHANGE_BANK
        // expects account.AccountPaymentDataActivity.
        String[][] routes = {{"MANDATE_AGREE", "dashboard.MainActivity"}, {"NO_MANDATE", "settings.SettingsActivity"},
                {"HAS_WEEK_MANDATE", "settings.SettingsActivity"}, {"MANDATE_DISAGREE", "settings.SettingsActivity"},
                {"TYPE_METER_REMINDER", "meterreading.MeterReadingActivity"}, {"TYPE_YEARLY_BILL", "meterreading.MeterReadingActivity"},
                {"TYPE_SAVING_GOAL_REMINDER", "savinggoal.SavingGoalActivity"}, {"INVOICE", "invoice.InvoiceActivity"},
                {"NEW_INVOICE", "invoice.InvoiceActivity"}, {"ADVICE_AUTOMATIC", "termijnbedrag.TermijnBedragManagerActivity"},
                {"NEW_ADVICE", "termijnbedrag.TermijnBedragManagerActivity"}, {"ADVICE_MANUAL", "termijnbedrag.TermijnBedragManualActivity"},
                {"CHANGE_BBP", "termijnbedrag.TermijnBedragManagerActivity"}, {"CHANGE_PASSWORD", "login.LoginActivity"},
                {"CHANGE_CONTACT_PERSON", "account.AccountPersonalDataActivity"}, {"CHANGE_ADDRESS", "account.AccountAddressDataActivity"},
                {"CHANGE_BANK", "account.AccountPaymentDataActivity"}, {"CHANGE_PAYMENT", "account.AccountPaymentDataActivity"},
                {"CHANGE_USERLOGIN", "account.AccountLoginDataActivity"}, {"CHANGE_MEDIATYPE", "account.AccountLettersDataActivity"}};
        for (MessagesEnum e : MessagesEnum.values()) {
            MessageModel message = new MessageModel();
            message.setName(e.getMessageid());
            // activateMessage is called directly, so routing is tested without building list rows.
            m.activateMessage(message);
            // getNextStartedActivity consumes the intent, so each pass sees only what that one
            // message started, or null if it started nothing.
            Intent started = shadowOf(m).getNextStartedActivity();
            String expected = null; // the move messages name no screen
            for (String[] r : routes) {
                // The expected == null guard makes the first matching prefix in table order win,
                // and a constant with no matching prefix keeps the expectation null.
                if (expected == null && e.name().startsWith(r[0])) {
                    expected = "com.eltetix.ivattenfall.MVP.activities." + r[1];
                }
            }
            // The constant's name is the assertion message, so a failure names the message kind
            // that routed wrongly.
            assertEquals(e.name(), expected, started == null ? null : started.getComponent().getClassName());
        }
        MessageModel unknown = new MessageModel();
        // A name not among the enum ids must start no activity at all.
        unknown.setName("ISS_APP_NOTI_Unknown");
        m.activateMessage(unknown);
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
