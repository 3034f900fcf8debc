package com.eltetix.ivattenfall.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountAddressDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLettersDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLoginDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPaymentDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPersonalDataActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.message.MessageActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManualActivity;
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
import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J32: the inbox from the toolbar badge, ordered by sequence; a tap marks read and routes; refresh; badge count. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The toolbar's message badge (count view and button) of a screen that shows it. */
    private static View badge(Activity a) {
        return MenuItemCompat.getActionView(shadowOf(a).getOptionsMenu().findItem(R.id.action_message));
    }

    private static ArrayList<MessageModel> stored() throws Exception {
        ArrayList<MessageModel> all = new ArrayList<>();
        MessageController.getInstance().getAllDatabaseMessages(RuntimeEnvironment.getApplication(), all::addAll);
        StandIn.await(() -> true);
        return all;
    }

    private static ListView list(MessageActivity m) throws Exception {
        ListView lv = m.findViewById(R.id.list);
        StandIn.await(() -> lv.getAdapter() != null);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 4000);
        return lv;
    }

    @Test
    public void inboxFromBadgeTapAndRefresh() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        MessageController.getInstance().addMessage(RuntimeEnvironment.getApplication(), "6", "Bekijk uw spaardoel");
        StandIn.await(() -> stored().size() > 1);
        int count = stored().size();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView counter = badge(about).findViewById(R.id.text_message_count);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals(String.valueOf(count), counter.getText().toString());
        badge(about).findViewById(R.id.ab_messages_button).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, MessageController.getInstance().getTotalNewMessages());

        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        ListView lv = list(m);
        assertEquals(count, lv.getCount());
        // the local message (sequence -1) first, then the stand-in's by sequence
        assertEquals("Bekijk uw spaardoel", ((MessageModel) lv.getItemAtPosition(0)).getContent());
        for (int i = 2; i < count; i++) {
            assertTrue(((MessageModel) lv.getItemAtPosition(i - 1)).getSequence() < ((MessageModel) lv.getItemAtPosition(i)).getSequence());
        }
        assertTrue(((MessageModel) lv.getItemAtPosition(1)).getContent().contains("digitaal"));

        // the seeded media-type message: marked read, opens the letters screen
        shadowOf(lv).performItemClick(1);
        assertEquals(AccountLettersDataActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        StandIn.await(() -> stored().stream().anyMatch(x -> x.getRead() == 1 && x.getName().endsWith("ChangeMediaType_COMPLETED")));

        // a change made elsewhere gives one more message on refresh, and the badge shows it
        boolean[] posted = new boolean[1];
        MediaTypeController.getInstance().postMediaType(new ResourceImpl(m), new MediaTypeControllerCallback() {
            public void onMediaTypeLoaded() { }
            public void onMediaTypeLoadingError(String reason) { }
            public void onMediaTypePosted() { posted[0] = true; }
            public void onMediaTypePostingError(String reason) { }
            public void onForbidden() { }
        }, "Post");
        StandIn.await(() -> posted[0]);
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        StandIn.await(() -> list(m).getCount() == count + 1);
        assertEquals(1, MessageController.getInstance().getTotalNewMessages());
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1", ((TextView) badge(again).findViewById(R.id.text_message_count)).getText().toString());
    }

    @Test
    public void everyKindOpensItsScreen() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // piet has no messages: the empty text shows
        assertEquals(View.VISIBLE, m.findViewById(R.id.emptyField).getVisibility());

        Map<MessagesEnum, Class<?>> target = new EnumMap<>(MessagesEnum.class);
        target.put(MessagesEnum.MANDATE_AGREE, MainActivity.class);
        for (MessagesEnum e : new MessagesEnum[] {MessagesEnum.NO_MANDATE, MessagesEnum.HAS_WEEK_MANDATE, MessagesEnum.MANDATE_DISAGREE}) {
            target.put(e, SettingsActivity.class);
        }
        target.put(MessagesEnum.TYPE_METER_REMINDER, MeterReadingActivity.class);
        target.put(MessagesEnum.TYPE_YEARLY_BILL, MeterReadingActivity.class);
        target.put(MessagesEnum.TYPE_SAVING_GOAL_REMINDER, SavingGoalActivity.class);
        target.put(MessagesEnum.INVOICE, InvoiceActivity.class);
        target.put(MessagesEnum.NEW_INVOICE, InvoiceActivity.class);
        target.put(MessagesEnum.ADVICE_AUTOMATIC, TermijnBedragManagerActivity.class);
        target.put(MessagesEnum.NEW_ADVICE, TermijnBedragManagerActivity.class);
        target.put(MessagesEnum.ADVICE_MANUAL, TermijnBedragManualActivity.class);
        target.put(MessagesEnum.CHANGE_PASSWORD_COMPLETED, LoginActivity.class);
        for (MessagesEnum e : MessagesEnum.values()) {
            String n = e.name();
            Class<?> c = n.startsWith("CHANGE_CONTACT_PERSON") ? AccountPersonalDataActivity.class
                    : n.startsWith("CHANGE_ADDRESS") ? AccountAddressDataActivity.class
                    : n.startsWith("CHANGE_BANK") || n.startsWith("CHANGE_PAYMENT") ? AccountPaymentDataActivity.class
                    : n.startsWith("CHANGE_BBP") ? TermijnBedragManagerActivity.class
                    : n.startsWith("CHANGE_USERLOGIN") ? AccountLoginDataActivity.class
                    : n.startsWith("CHANGE_MEDIATYPE") ? AccountLettersDataActivity.class : null;
            if (c != null) {
                target.put(e, c);
            }
        }

        for (MessagesEnum e : MessagesEnum.values()) {
            MessageModel message = new MessageModel();
            message.setName(e.getMessageid());
            m.activateMessage(message);
            Intent started = shadowOf(m).getNextStartedActivity();
            Class<?> expected = target.get(e);
            // the move messages name no screen
            assertEquals(e.name(), expected == null ? null : expected.getName(), started == null ? null : started.getComponent().getClassName());
        }
        MessageModel unknown = new MessageModel();
        unknown.setName("ISS_APP_NOTI_Unknown");
        m.activateMessage(unknown);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void refreshFailsShowsError() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        int count = list(m).getCount();
        StandIn.server.stop();
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        StandIn.await(() -> m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.tag_error_fragment)) != null);
        assertTrue(m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.tag_error_fragment)) instanceof ErrorFragment);
        assertEquals(count, list(m).getCount());
    }
}
