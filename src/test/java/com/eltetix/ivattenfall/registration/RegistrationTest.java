/*
 * Drives the registration fragment on the login screen and the password screen reached from mailed
 * links, checking both the UI and what StandIn.server records. Each test starts from a fresh
 * LoginActivity prepared by StandIn.appInit. openForm opens the registration fragment and returns
 * its view, fill types the four fields, and register and submit press the buttons and wait for the
 * answer. Mails land in StandIn.server.outbox() as maps with kind and link entries, and openLink
 * resolves a link through the package manager before building ConfirmPasswordActivity, so the
 * manifest's link handling is tested too. Logins go through StandIn.doLogin, whose string answer
 * is "ok" or the shown error message.
 */
package com.eltetix.ivattenfall.registration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.registration.ConfirmPasswordActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.callback.ResetPasswordCallback;
import com.eltetix.ivattenfall.model.IAMEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register an online account, finish it or reset a password from the mailed link. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private LoginActivity login;
    /**
     * Set by the reset callback to "sent" or the error's enum name, and null until it answers,
     * which the await relies on.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // appInit prepares app state against the login screen before any form is opened.
        StandIn.appInit(login);
    }

    @Test
    public void registerFromLoginScreenSendsActivationMail() throws Exception {
        View form = openForm();
        // Focusing the e-mail field shows its help panel inside the form.
        form.findViewById(R.id.edit_login_email).requestFocus();
        View help = form.findViewById(R.id.help_dialog_email);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(login.getString(R.string.help_email), text(help, R.id.help_dialog_text));

        // The conditions link opens a dialog; idling lets its views attach so they can be found
        // through the activity.
        form.findViewById(R.id.text_conditions_link).performClick();
        idle();
        assertEquals(login.getString(R.string.conditions_capitalized), text(login, R.id.text_dialog_title));
        assertTrue(text(login, R.id.text_condtions_content).length() > 0);
        login.findViewById(R.id.scroll_view).scrollTo(0, 40);
        // Scrolling the conditions text past the top makes the divider under the title visible.
        login.findViewById(R.id.scroll_view).scrollTo(0, 80);
        assertEquals(View.VISIBLE, login.findViewById(R.id.divider).getVisibility());
        login.findViewById(R.id.img_close).performClick();
        idle();
        // Once closed, the dialog's title view can no longer be found anywhere in the activity.
        assertNull(login.findViewById(R.id.text_dialog_title));

        fill(form, "nieuw@example.nl", "87654321", "2511BB", "7");
        // With all fields filled, the button stays disabled until the conditions box is checked.
        assertFalse(form.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) form.findViewById(R.id.checkbox_conditions)).setChecked(true);
        assertTrue(form.findViewById(R.id.btn_register).isEnabled());
        form.findViewById(R.id.btn_register).performClick();

        // The server answers asynchronously, and the confirmation view appears only after it has
        // accepted the registration.
        StandIn.await(() -> login.findViewById(R.id.text_confirmation) != null);
        assertEquals(login.getString(R.string.registration_success_message), text(login, R.id.text_confirmation));
        idle();
        // After idling, the form with its register button has been replaced by the confirmation.
        assertNull(login.findViewById(R.id.btn_register));
        // The activation link carries the e-mail URL-encoded, with the @ written as %40, and an
        // activation code.
        assertTrue(StandIn.server.outbox().get(0).get("link").contains("activation?email=nieuw%40example.nl&activation-code="));
    }

    @Test
    public void registrationMistakesAndRefusals() throws Exception {
        View form = openForm();
        // a client number of the wrong length is told as soon as the field is left
        ((EditText) form.findViewById(R.id.edit_client_number)).setText("876543");
        form.findViewById(R.id.edit_client_number).requestFocus();
        // Moving focus away from the client number field triggers the length check, which shows
        // the help_wrong_format alert.
        form.findViewById(R.id.edit_postcode).requestFocus();
        assertEquals(login.getString(R.string.help_wrong_format), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // An e-mail without a top-level domain is refused on the screen, before anything is sent.
        fill(form, "nieuw@example", "0087654321", "2511BB", "7");
        ((CheckBox) form.findViewById(R.id.checkbox_conditions)).setChecked(true);
        form.findViewById(R.id.btn_register).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(login.getString(R.string.email_incorrect)));

        // the stand-in checks the premises address, then whether the e-mail is taken
        fill(form, "nieuw@example.nl", "0087654321", "2511BB", "9");
        // House number 9 does not match this client number and postcode, so the server refuses the
        // address first.
        assertEquals(login.getString(R.string.error_wrong_address_clientnumber_combination), register(form));
        // The postcode with a space still passes the address check, which lets the refusal for an
        // e-mail already in use show through.
        fill(form, "jan@example.nl", "0087654321", "2511 BB", "7");
        assertEquals(login.getString(R.string.error_email_address_in_use_clientnumber_combination), register(form));
        // Neither refused attempt produced a mail.
        assertTrue(StandIn.server.outbox().isEmpty());
    }

    @Test
    public void activationLinkSetsPasswordAgainstPolicy() throws Exception {
        fill(openForm(), "nieuw@example.nl", "0087654321", "2511BB", "7");
        ((CheckBox) login.findViewById(R.id.checkbox_conditions)).setChecked(true);
        login.findViewById(R.id.btn_register).performClick();
        // The activation mail is sent asynchronously, so the test waits until the outbox holds it.
        StandIn.await(() -> !StandIn.server.outbox().isEmpty());
        String link = StandIn.server.outbox().get(0).get("link");

        // Replacing the code's digits with 000000 gives a link with an invalid code, which the
        // server refuses with error_iam_code shown as a toast.
        ConfirmPasswordActivity wrongCode = openLink(link.replaceAll("activation-code=\\d+", "activation-code=000000"));
        submit(wrongCode, "Geheim2024");
        StandIn.await(() -> login.getString(R.string.error_iam_code).equals(ShadowToast.getTextOfLatestToast()));

        ConfirmPasswordActivity confirm = openLink(link);
        submit(confirm, "geheim");
        // A password that breaks the policy is refused with an alert repeating the policy text
        // shown on the screen.
        assertEquals(text(confirm, R.id.confirm_password_regex_textview),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        submit(confirm, "Geheim2024");
        StandIn.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // A password that passes the policy completes activation, and the screen returns to
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The newly activated account logs in with the password it was just given.
        assertEquals("ok", logIn("nieuw@example.nl", "Geheim2024"));
    }

    @Test
    public void forgotPasswordMailLinkSendsNewPassword() throws Exception {
        // The reset request goes directly through LoginController, as the forgot-password action
        // would send it.
        LoginController.getInstance().resetPassword(login, new ResetPasswordCallback() {
            @Override
            public void onPasswordReset() {
                result = "sent";
            }

            @Override
            public void onPasswordResetError(IAMEnum msg) {
                result = msg.name();
            }
        }, "piet@example.nl");
        StandIn.await(() -> result != null);
        assertEquals("sent", result);
        Map<String, String> mail = StandIn.server.outbox().get(0);
        // The mail is told apart by its kind, password-reset rather than activation.
        assertEquals("password-reset", mail.get("kind"));

        ConfirmPasswordActivity confirm = openLink(mail.get("link"));
        submit(confirm, "Nieuw2024x");
        StandIn.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // After the reset, the old password fails with login_failed and only the new one works.
        assertEquals(login.getString(R.string.login_failed), logIn("piet@example.nl", "Welkom123"));
        assertEquals("ok", logIn("piet@example.nl", "Nieuw2024x"));

        // the notification code of the mail serves once
        ConfirmPasswordActivity again = openLink(mail.get("link"));
        submit(again, "Nogmaals2024");
        // Reusing the same link fails with the code error, because the code stops working after
        // its first use.
        StandIn.await(() -> login.getString(R.string.error_iam_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    private View openForm() {
        login.findViewById(R.id.text_register).performClick();
        // Idling commits the fragment transaction, so the fragment can be found by its tag.
        idle();
        return login.getSupportFragmentManager()
                .findFragmentByTag(login.getString(R.string.tag_registration_fragment)).getView();
    }

    /**
     * Overwrites all four fields each time, so earlier values never leak into the next attempt.
     */
    private static void fill(View form, String email, String clientNumber, String postcode, String houseNumber) {
        ((EditText) form.findViewById(R.id.edit_login_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_client_number)).setText(clientNumber);
        ((EditText) form.findViewById(R.id.edit_postcode)).setText(postcode);
        ((EditText) form.findViewById(R.id.edit_housenumber)).setText(houseNumber);
    }

    /** Sends the form and returns the text of the error overlay that answers, then closes it. */
    private String register(View form) throws Exception {
        form.findViewById(R.id.btn_register).performClick();
        // An answer from the server shows as an overlay containing error_instruction, whose
        // appearance ends the wait.
        StandIn.await(() -> login.findViewById(R.id.error_instruction) != null);
        String message = text(login, R.id.error_instruction);
        // Popping the overlay off the back stack returns to the form for the next attempt.
        login.getSupportFragmentManager().popBackStackImmediate();
        return message;
    }

    /** The mail's link as the system hands it over: a VIEW intent resolved through the manifest. */
    private static ConfirmPasswordActivity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the VIEW intent checks that the manifest routes this link to
        // ConfirmPasswordActivity before the screen is built.
        assertEquals(ConfirmPasswordActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup().get();
        // The policy text is filled in asynchronously, so the screen is returned only once it has
        // loaded.
        StandIn.await(() -> text(confirm, R.id.confirm_password_regex_textview).length() > 0);
        return confirm;
    }

    private static void submit(ConfirmPasswordActivity confirm, String password) {
        ((EditText) confirm.findViewById(R.id.edit_password)).setText(password);
        confirm.findViewById(R.id.btn_submit).performClick();
        // Idling runs the work posted by the click, so any dialog or toast from it already exists
        // when the caller checks.
        idle();
    }

    private String logIn(String email, String password) throws Exception {
        return StandIn.doLogin(login, email, password);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
