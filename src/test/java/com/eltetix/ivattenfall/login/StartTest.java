/*
 * Checks how SplashActivity routes at start and how a screen reacts on return from the background.
 * Server answers are shaped through putSetting on StandIn.server.store() and by stopping that
 * server; the connection is removed through the ConnectivityManager shadow. Most tests wait for
 * splash to finish or for a dialog to appear, then read the recorded Intent or the dialog title,
 * and the blocking cases also assert that splash started nothing.
 */
package com.eltetix.ivattenfall.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.nointernet.NoInternetActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.app.iVattenfallApp;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start (connection, app init, force update / maintenance, route to login) and no internet. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A chat notification starts the app: splash goes to login, and the login lands on the chat. */
    @Test
    public void startFromNotificationEndsOnLoginThenTheNotificationTarget() throws Exception {
        // a returning user: stored credentials of an earlier session
        LoginController.getInstance().updateStoredCredentials(app, "jan@example.nl", "Welkom123", "300000000001");
        UserController.getInstance().setHasLoggedInOnce(app);
        // The extra stores the notification type's id under the FLAG_FROM_NOTIFICATION key.
        Intent start = new Intent(app, SplashActivity.class)
                .putExtra(app.getString(R.string.FLAG_FROM_NOTIFICATION), NotificationType.LIVE_PERSON_NOTIFICATION.getId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        StandIn.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The message is empty rather than null, and the check after the next line confirms login
        // then shows no error overlay.
        assertEquals("", next.getStringExtra("message"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNull(login.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.tag_error_fragment)));
        ((EditText) login.findViewById(R.id.edit_login_email)).setText("jan@example.nl");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("Welkom123");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The chat screen opens instead of the dashboard because this LoginActivity was built from
        // splash's Intent.
        assertEquals(ClientServiceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app-init answer stops the start at a force-update or a maintenance dialog. */
    @Test
    public void forceUpdateAndMaintenanceStopAtSplash() throws Exception {
        // Raising minVersionCode to 2 is enough for the force-update dialog, and splash starts
        // nothing until its button is pressed.
        StandIn.server.store().putSetting("minVersionCode", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_force_update_title), shadowOf(update).getTitle().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        // The button opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());

        // Setting the minimum back to 1 lets the update check pass, so the maintenance settings
        // are what stop the second splash.
        StandIn.server.store().putSetting("minVersionCode", "1");
        StandIn.server.store().putSetting("underMaintenance", "1");
        StandIn.server.store().putSetting("underMaintenanceTitle", "Onderhoud");
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The update dialog is still the latest recorded one, so the wait is for any other dialog.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
        AlertDialog maintenance = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Onderhoud", shadowOf(maintenance).getTitle().toString());
        assertNull(shadowOf(second).peekNextStartedActivity());
    }

    /** A failed app init leaves splash for login, which shows the failure. */
    @Test
    public void failedAppInitGoesToLogin() throws Exception {
        // With the server stopped app init fails; splash still finishes and passes the
        // login_failed text to login as the message extra.
        StandIn.server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.login_failed), next.getStringExtra("message"));
    }

    /** Back from the background, a screen asks app init again and shows maintenance. */
    @Test
    public void returnFromBackgroundAsksAppInitAgain() throws Exception {
        iVattenfallApp application = (iVattenfallApp) app;
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).create().start();
        // The first app init must be done before the screen goes to the background, or the later
        // maintenance answer could be read by it.
        StandIn.await(() -> DataService.getInstance().getAppInit().isHasBeenInitted());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        about.stop();
        // The settings change only after wasInBackground is set, so it is the restart that fetches
        // them.
        StandIn.await(() -> application.wasInBackground);
        StandIn.server.store().putSetting("underMaintenance", "1");
        StandIn.server.store().putSetting("underMaintenanceTitle", "Onderhoud");
        // Restarting after the change makes the screen ask app init again and receive the
        // maintenance title.
        about.restart();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Onderhoud", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        // Confirming the maintenance dialog finishes the screen.
        assertTrue(about.get().isFinishing());
    }

    /** Without a connection splash opens the offline screen; close goes home, retry starts again. */
    @Test
    public void noInternetShowsOfflineScreenWithRetryAndClose() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network splash starts NoInternetActivity during setup, so no wait is
        // needed before reading the Intent.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());

        NoInternetActivity offline = Robolectric.buildActivity(NoInternetActivity.class, next).setup().get();
        offline.findViewById(R.id.close).performClick();
        Intent home = shadowOf(offline).getNextStartedActivity();
        // Close starts an Intent in the home category rather than finishing the app.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        offline.findViewById(R.id.retry).performClick();
        Intent retry = shadowOf(offline).getNextStartedActivity();
        // Retry starts SplashActivity again, beginning the whole start sequence over.
        assertEquals(SplashActivity.class.getName(), retry.getComponent().getClassName());
    }
}
