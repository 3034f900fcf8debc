/*
 * Feeds intents shaped like Firebase events straight into the app's messaging and instance-id
 * services. It then checks what they leave behind: the posted notification, the intent its tap
 * would send, and the stored device token. The first test follows the tap intent through
 * SplashActivity and LoginActivity, showing that the push's target screen is reached after a fresh
 * login. The second checks that a chat push carries the live-person notification type and that a
 * token refresh is stored and flagged. Both notifications are read from the shadow
 * NotificationManager under id 999, the id the service posts them with.
 */
package com.eltetix.ivattenfall.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.util.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages (B1) and the push token (B2). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The application context is taken after StandIn.start, once per test.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void instalmentPushOpensTheHubThroughSplashAndLogin() throws Exception {
        // The extras stand for the push's data payload: the type selects the target screen, and
        // msg becomes the notification text.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", "OpenNtmScreen").putExtra("title", "Termijnbedrag").putExtra("msg", "Uw advies staat klaar");
        // startCommand with flags 0 and start id 1 delivers the intent as the system would deliver
        // a received push to the created service.
        Robolectric.buildService(NuonMessagingService.class, push).create().startCommand(0, 1);
        Notification shown = notification();
        assertEquals("Uw advies staat klaar", shown.extras.getString(Notification.EXTRA_TEXT));
        // The content intent's saved intent is what a tap would send, so the test can follow it
        // without a real tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap goes to SplashActivity, the app's entry point, rather than directly to the
        // target screen.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // the app is not running: Splash, then the login screen (the expiry check), remembering the push
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Splash decides on its next screen asynchronously; peek waits without consuming, so the
        // following get still returns that intent.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // a returning user, as an earlier login leaves it
        LoginController.getInstance().updateStoredCredentials(app, "jan@example.nl", "Welkom123", "300000000001");
        UserController.getInstance().setHasLoggedInOnce(app);
        // Building the login screen from Splash's intent carries the push's data along with it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_email)).setText("jan@example.nl");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("Welkom123");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // After a successful login, the instalment manager screen named by the push is started
        // instead of the usual next screen.
        assertEquals(TermijnBedragManagerActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatPushGoesToTheChatAndTokenRefreshIsKept() throws Exception {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Kunnen we u helpen?");
        // A push that carries only a message extra is handled as a chat message.
        Robolectric.buildService(NuonMessagingService.class, push).create().startCommand(0, 1);
        Notification shown = notification();
        assertEquals("Kunnen we u helpen?", shown.extras.getString(Notification.EXTRA_TEXT));
        // The default of -1 makes a missing FLAG_FROM_NOTIFICATION extra fail the comparison.
        assertEquals(NotificationType.LIVE_PERSON_NOTIFICATION.getId(), shadowOf(shown.contentIntent).getSavedIntent()
                .getIntExtra(app.getString(R.string.FLAG_FROM_NOTIFICATION), -1));

        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "token-1");
        // The token refresh intent is delivered to the instance-id service the same way as the
        // push.
        Robolectric.buildService(NuonInstanceIdService.class, refresh).create().startCommand(0, 1);
        assertEquals("token-1", UserController.getInstance().getDeviceToken());
        // Besides keeping the token, the service sets the newtoken flag in the notifications
        // preferences.
        assertEquals(true, app.getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("newtoken", false));
    }

    private Notification notification() {
        // Notifications are stored under their id, and 999 is the id used for both kinds of push.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
    }
}
