/*
 * Exercises login under Robolectric: typing credentials and clicking the button, the error
 * overlay, where each outcome routes, the successor notice pager on login and dashboard, and the
 * forgot-password and forgot-username actions. The static helpers logIn and next are shared with
 * LogoutTest: logIn fills the two fields and clicks, and next waits until an activity start is
 * recorded and then consumes it. error waits for the tagged error fragment, reads its text, closes
 * it and waits until it is gone, so a later attempt in the same test starts with no overlay. Each
 * test begins with StandIn.start() and reads the application context.
 */
package com.eltetix.ivattenfall.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.consent.ConsentActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.introduction.IntroductionActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, successor-app notice, forgot password / username. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a fresh LoginActivity through setup() so its views exist before the overload below
     * fills them.
     */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, password);
        return login;
    }

    static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        // The click only starts the login; its outcome arrives later, which is why callers wait
        // through next or error.
        login.findViewById(R.id.btn_login).performClick();
    }

    static Intent next(LoginActivity login) throws Exception {
        // peekNextStartedActivity leaves the Intent in place while waiting; getNextStartedActivity
        // then removes it, so a later call sees the following start.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The text of the error overlay that appears; the user then closes it. */
    private static String error(LoginActivity login) throws Exception {
        FragmentManager fm = login.getSupportFragmentManager();
        String tag = login.getString(R.string.tag_error_fragment);
        // The overlay appears only after the login answer, so the fragment is looked up by tag
        // until it exists.
        StandIn.await(() -> fm.findFragmentByTag(tag) != null);
        View overlay = fm.findFragmentByTag(tag).getView();
        String text = ((TextView) overlay.findViewById(R.id.error_instruction)).getText().toString();
        overlay.findViewById(R.id.close_button).performClick();
        // Waiting for removal keeps a later error call from finding this same overlay and
        // returning its old text.
        StandIn.await(() -> fm.findFragmentByTag(tag) == null);
        return text;
    }

    /** piet's first login (e-mail typed in capitals) with an empty household profile goes to the introduction. */
    @Test
    public void firstLoginWithEmptyProfileGoesToIntroduction() throws Exception {
        // The capitals check that the typed address is accepted regardless of case.
        LoginActivity login = logIn("Piet@Example.nl", "Welkom123");
        assertEquals(IntroductionActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** Empty or malformed fields and a wrong password show in the error overlay; so does splash's preload failure. */
    @Test
    public void loginErrorsShowInTheErrorOverlay() throws Exception {
        // An empty password counts as a validation error and gives the same text as the malformed
        // address that follows.
        LoginActivity login = logIn("jan@example.nl", "");
        assertEquals(app.getString(R.string.login_validation_error), error(login));
        // The same activity is reused; error closed the previous overlay, so this attempt must
        // raise a new one.
        logIn(login, "jan.example.nl", "Welkom123");
        assertEquals(app.getString(R.string.login_validation_error), error(login));
        logIn(login, "jan@example.nl", "Welkom124");
        assertEquals(app.getString(R.string.login_failed), error(login));
        // None of the three failed attempts may start another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Only create() is run, and goToLogin is called directly with a message instead of waiting
        // for splash to route on its own.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.goToLogin(app.getString(R.string.login_failed3));
        // The Intent splash recorded carries the message into a new LoginActivity, which must show
        // it in the overlay without any login attempt.
        LoginActivity handedOver = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.login_failed3), error(handedOver));
    }

    /** A returning user goes to the dashboard; a first login with a filled profile and smart meters asks for consent. */
    @Test
    public void returningUserGoesToDashboardFirstLoginAsksConsent() throws Exception {
        // Stored credentials plus the logged-in-once flag make the next login a returning user's
        // login.
        LoginController.getInstance().updateStoredCredentials(app, "jan@example.nl", "Welkom123", "300000000001");
        UserController.getInstance().setHasLoggedInOnce(app);
        Intent dashboard = next(logIn("jan@example.nl", "Welkom123"));
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        // Besides the target class, the dashboard Intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // After logout the same credentials route to ConsentActivity, so logging out drops the
        // returning-user state set above.
        LoginController.getInstance().doLogout(app);
        assertEquals(ConsentActivity.class.getName(), next(logIn("jan@example.nl", "Welkom123")).getComponent().getClassName());
    }

    /** The notice pager on login (no close; continue, download, more-info) and once on the dashboard. */
    @Test
    public void successorNoticeOnLoginAndDashboard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The notice container is visible on the login screen before any login.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ninacontainer).getVisibility());
        ViewPager pager = login.findViewById(R.id.viewpager);
        assertEquals(app.getString(R.string.decom_page_one_title_login), ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The close icon is hidden on login, so the notice can only be left through its buttons.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.closeIconWhite).getVisibility());
        login.findViewById(R.id.continueNinaButton).performClick();
        // Continue moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        login.findViewById(R.id.downloadNinaButton).performClick();
        // Only the prefix of the store URI is checked, so anything after the package id may
        // follow.
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().startsWith("market://details?id=nl.nuon.android.futurestreet"));
        login.findViewById(R.id.moreAboutNinaButton).performClick();
        assertEquals("https://www.energy.example/service/nina/", shadowOf(login).getNextStartedActivity().getDataString());

        // on the dashboard once, with close
        StandIn.logIn("jan@example.nl", "Welkom123");
        // On the dashboard the notice uses its own title string and shows the close icon that
        // login hides.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        View notice = main.findViewById(R.id.ninacontainer);
        assertEquals(app.getString(R.string.decom_page_one_title), ((TextView) notice.findViewById(R.id.title)).getText().toString());
        notice.findViewById(R.id.closeIconWhite).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        // A second dashboard leaves the pager without an adapter, which shows the notice is
        // offered only once after being closed.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        assertNull(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter());
    }

    /** Forgot password opens the browser page; forgot username offers a call, asking for the permission first. */
    @Test
    public void forgotPasswordAndUsername() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_forgot_password).performClick();
        // Only the forgot-password part of the URL is checked, not the full address.
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().contains("forgot-password"));

        login.findViewById(R.id.text_forgot_username).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.forget_username_first), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        // Without CALL_PHONE granted, the positive button must not start a call and must request
        // that permission instead.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(login).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric shows no permission dialog, so the grant is set on the shadow application
        // and the system's answer is replayed by hand with the request code the activity used.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call Intent's data must equal the phone-number resource string exactly.
        assertEquals(app.getString(R.string.client_service_call_phonenumber), call.getDataString());
    }
}
