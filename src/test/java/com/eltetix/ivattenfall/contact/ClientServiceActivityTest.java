/*
 * Drives the customer service screen end to end under Robolectric with StandIn started and a user
 * logged in. One test sends two chat lines and delivers an agent reply as a push through
 * NuonMessagingService. It then opens a second instance of the screen, ends the chat from its
 * menu, submits feedback and confirms a phone call. The send and texts helpers read back every
 * visible text in the window, so each step waits with StandIn.await until the expected text
 * appears instead of assuming delivery is immediate. The steps must run in this order, because the
 * end-chat menu item is only awaited as enabled once a conversation is open.
 */
package com.eltetix.ivattenfall.contact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.notification.NuonMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: the chat through the chat SDK stand-in, and the call option. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceActivityTest {

    @Test
    public void chatPushEndChatAndCall() throws Exception {
        StandIn.start();
        StandIn.logIn("jan@example.nl", "Welkom123");
        ClientServiceActivity activity = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
        // The send button is looked up by id inside send, so sending before the conversation view
        // exists would fail on a null view.
        StandIn.await(() -> activity.findViewById(R.id.lp_conversation_send) != null);

        send(activity, "Hallo");
        send(activity, "Klopt mijn factuur?");
        // The reply travels in the "message" extra, and starting the service with it should make
        // the reply appear in the conversation that is already open.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Ik kijk het na.");
        Robolectric.buildService(NuonMessagingService.class, push).create().startCommand(0, 1);
        StandIn.await(() -> texts(activity).contains("Ik kijk het na."));
        // The two earlier lines must still be visible after the push, so the reply is added to the
        // conversation rather than replacing it.
        assertTrue(texts(activity).contains("Hallo") && texts(activity).contains("Klopt mijn factuur?"));
        // a screen opened while the conversation is open offers to end it; the SDK now reports its events there
        ClientServiceActivity again = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
        StandIn.await(() -> shadowOf(again).getOptionsMenu().findItem(R.id.action_endchat).isEnabled());

        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_endchat));
        // The cast assumes the latest shown dialog is the AlertDialog that the end-chat menu item
        // just opened.
        AlertDialog endChat = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        endChat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the end of the chat makes the feedback submit button appear later, not at
        // once, hence the wait on its visibility.
        StandIn.await(() -> again.findViewById(R.id.lp_feedback_submit).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.lp_feedback_submit).performClick();
        StandIn.await(() -> texts(again).contains(again.getString(R.string.feedback_lp_sent)));

        // CALL_PHONE is granted before the call option is chosen, and the assertion below expects
        // an ACTION_CALL intent rather than some other action.
        shadowOf(again.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_call));
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
    }

    /**
     * Types the line, clicks send and waits until the line shows anywhere on screen; a line that
     * is already visible, such as a repeated message, satisfies the wait at once.
     */
    private static void send(ClientServiceActivity activity, String line) throws Exception {
        ((EditText) activity.findViewById(R.id.lp_conversation_input)).setText(line);
        activity.findViewById(R.id.lp_conversation_send).performClick();
        StandIn.await(() -> texts(activity).contains(line));
    }

    /**
     * Joins the text of every shown TextView under the decor view, one per line, in depth-first
     * order; callers use contains, so a match can also be part of a longer text.
     */
    private static String texts(ClientServiceActivity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // isShown is false if the view or any ancestor is not visible, so text in hidden parts of
        // the screen is left out.
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // Recursing into each ViewGroup reaches TextViews nested at any depth.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
