/*
 * Checks two ways out of a session: the logoff dialog on the dashboard, reached by back and by the
 * drawer's logout item, and the route through splash to login after an unauthorised answer. The
 * first test reaches the dashboard through LoginTest's logIn and next helpers, then checks the
 * session state in UserController and DataService after each dialog choice. logoffDialog asserts
 * that the latest dialog carries the logoff title before handing it back, so each button press is
 * known to hit that dialog.
 */
package com.eltetix.ivattenfall.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.message.MessageActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.service.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out (back and drawer on the dashboard) and the way back to login on a 401. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static AlertDialog logoffDialog() throws Exception {
        StandIn.await(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_logoff_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** Back on the dashboard asks first (no keeps the session); yes in the drawer clears it and opens login. */
    @Test
    public void logoutFromBackAndDrawer() throws Exception {
        // Stored credentials and the logged-in-once flag make the login route to the dashboard
        // Intent used next.
        LoginController.getInstance().updateStoredCredentials(app, "jan@example.nl", "Welkom123", "300000000001");
        UserController.getInstance().setHasLoggedInOnce(app);
        Intent dashboard = LoginTest.next(LoginTest.logIn("jan@example.nl", "Welkom123"));
        // Building MainActivity from the recorded Intent keeps any extras the login put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).create().start().visible().get();

        main.onBackPressed();
        logoffDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);
        // Choosing no must start nothing and leave the bpid in place.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertNotNull(UserController.getInstance().getBpid());

        ((NavigationView) main.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        logoffDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent must carry FLAG_ACTIVITY_CLEAR_TASK as well as the right class.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserController.getInstance().getBpid());
        assertNull(DataService.getInstance().getLoginModel().getAccessToken());
        // Reloading the stored data checks that logout also cleared the saved password, not only
        // the values held in memory.
        UserController.getInstance().fillUserWithStoredData(app);
        assertTrue(UserController.getInstance().isUserPasswordEmpty());
    }

    /** A 401 (the stand-in's token expired) on refreshing the messages leads through splash to login. */
    @Test
    public void unauthorisedLeadsBackToLogin() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        // LocalDateTime.now() is used because setUp pins no clock here; two hours ahead is past
        // the token's life.
        StandIn.server.setNow(LocalDateTime.now().plusHours(2));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The refresh menu item sends the request that gets the 401.
        shadowOf(messages).clickMenuItem(R.id.action_refresh);
        StandIn.await(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent splash = shadowOf(messages).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The access token is already cleared when the splash Intent is recorded.
        assertNull(DataService.getInstance().getLoginModel().getAccessToken());

        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Splash finishes once it has routed, so isFinishing marks the point where its next Intent
        // is recorded.
        StandIn.await(start::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
