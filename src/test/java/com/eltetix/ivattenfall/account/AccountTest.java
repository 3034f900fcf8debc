/*
 * Exercises the personal account screens against the StubServer. The open helper logs in through
 * StandIn, waits until the address and media-type controllers leave IS_LOADING, and then builds
 * the requested screen. Tests edit through the action_edit and action_save menu items, answer the
 * screens' dialogs through Robolectric shadows, and use StandIn.await for confirmation or error
 * texts, because saves finish on OkHttp threads and reach the screen through the main looper. Some
 * tests log out and open the screen again to read back what the server stored.
 */
package com.eltetix.ivattenfall.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountAddressDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLettersDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLoginDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPaymentDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPersonalDataActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.AddressController;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MediaTypeController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal account screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The confirmation text that each successful save is expected to put in text_confirmation.
     */
    private static final String SAVED = "Uw wijzigingen zijn opgeslagen.";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Returns null instead of throwing when the id is not in the screen's current layout. TextView
     * text is never null here, so a null result always means the view is absent, which lets tests
     * assert that no confirmation appeared.
     */
    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Polls within StandIn.await's 20 second limit; calling value.equals keeps an absent view's
     * null text from throwing.
     */
    private static void awaitText(Activity a, int id, String value) throws Exception {
        StandIn.await(() -> value.equals(text(a, id)));
    }

    /**
     * Every test logs in with the same password; only the account differs.
     */
    private static <T extends Activity> T open(String email, Class<T> screen) throws Exception {
        StandIn.logIn(email, "Welkom123");
        // The screen is built only after AddressController and MediaTypeController have both left
        // IS_LOADING, so it does not race their loads started by the login.
        StandIn.await(() -> AddressController.getInstance().getLoadingStatus() != LoadingStatus.IS_LOADING
                && MediaTypeController.getInstance().getLoadingStatus() != LoadingStatus.IS_LOADING);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void overviewFromDrawerOpensFiveRows() throws Exception {
        // Here the drawer is reached from AboutActivity; nav_personal must start AccountActivity.
        AboutActivity about = open("jan@example.nl", AboutActivity.class);
        ((NavigationView) about.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.nav_personal, 0);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        // rows and screens are paired by index: tapping the i-th row must start the i-th screen
        // class.
        int[] rows = {R.id.layout_personal_data, R.id.layout_address_data, R.id.layout_login_data, R.id.layout_letter_data, R.id.layout_data_payment};
        Class<?>[] screens = {AccountPersonalDataActivity.class, AccountAddressDataActivity.class, AccountLoginDataActivity.class,
                AccountLettersDataActivity.class, AccountPaymentDataActivity.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // Each tap's intent is taken and removed from the queue, so the next pass sees only
            // its own tap.
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void personalDataEditedWithPickersIsSaved() throws Exception {
        AccountPersonalDataActivity p = open("piet@example.nl", AccountPersonalDataActivity.class);
        assertEquals("0687654321", text(p, R.id.text_phone_mobile_given));
        assertEquals("Man", text(p, R.id.text_gender_given));
        // action_edit comes first so that the screen is in its editing state before fields are
        // typed and pickers are tapped.
        shadowOf(p).clickMenuItem(R.id.action_edit);
        type(p, R.id.text_phone_mobile_given, "06-11122233");
        p.findViewById(R.id.text_gender_given).performClick();
        // Item 1 of the gender list dialog; after the reload it reads "Vrouw" where it first read
        // "Man".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        p.findViewById(R.id.text_birthday_given).performClick();
        // The date picker is a DialogFragment shown through a fragment transaction, which runs
        // only when the main looper idles; before that, findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // DatePicker months count from zero, so month 2 is March: year 1985, month 2 and day 4
        // show as 04-03-1985.
        picker.updateDate(1985, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("04-03-1985", text(p, R.id.text_birthday_given));
        shadowOf(p).clickMenuItem(R.id.action_save);
        // The save goes to the server, so the confirmation is awaited rather than read at once.
        awaitText(p, R.id.text_confirmation, SAVED);

        // what the stand-in stored, read back by a fresh login
        LoginController.getInstance().doLogout(RuntimeEnvironment.getApplication());
        // Same account and a fresh login, so these values come from the server and not from the
        // screen's memory.
        p = open("piet@example.nl", AccountPersonalDataActivity.class);
        assertEquals("06-11122233", text(p, R.id.text_phone_mobile_given));
        assertEquals("", text(p, R.id.text_phone_given));
        assertEquals("Vrouw", text(p, R.id.text_gender_given));
        assertEquals("04-03-1985", text(p, R.id.text_birthday_given));
    }

    @Test
    public void personalDataValidationAndDunningLock() throws Exception {
        AccountPersonalDataActivity p = open("jan@example.nl", AccountPersonalDataActivity.class);
        shadowOf(p).clickMenuItem(R.id.action_edit);
        // Both numbers are typed in forms the screen refuses. The two specific missing-number
        // messages must appear, and the at-least-one-number message must not.
        type(p, R.id.text_phone_given, "020-12345");
        type(p, R.id.text_phone_mobile_given, "0201234567");
        shadowOf(p).clickMenuItem(R.id.action_save);
        // A single idle, not an await: the validation messages are read straight away, and the
        // null text_confirmation shows that no save went through.
        shadowOf(Looper.getMainLooper()).idle();
        String error = text(p, R.id.error_instruction);
        assertTrue(error, error.contains(p.getString(R.string.account_phone_missing)));
        assertTrue(error, error.contains(p.getString(R.string.account_phone_mobile_missing)));
        assertFalse(error, error.contains(p.getString(R.string.at_least_one_number)));
        assertNull(text(p, R.id.text_confirmation));

        LoginController.getInstance().doLogout(RuntimeEnvironment.getApplication());
        // This account is expected to be under a dunning lock: the reason text is shown,
        // action_edit is hidden and the fields cannot take focus.
        p = open("bedrijf@example.nl", AccountPersonalDataActivity.class);
        assertEquals(p.getString(R.string.reason_dunning_lock), text(p, R.id.text_desc));
        assertFalse(shadowOf(p).getOptionsMenu().findItem(R.id.action_edit).isVisible());
        assertFalse(p.findViewById(R.id.text_phone_given).isFocusable());
    }

    @Test
    public void addressLookedUpAndSaved() throws Exception {
        AccountAddressDataActivity a = open("jan@example.nl", AccountAddressDataActivity.class);
        // These ids show other fields than their names: text_corresp_postcode_given holds the
        // street line and text_corresp_addition_given the city. An empty addition leaves a
        // trailing space, as in "Damstraat 12 " compared with "Damstraat 14 A".
        assertEquals("Damstraat 12 ", text(a, R.id.text_premiss_street_given));
        assertEquals("1011 AB", text(a, R.id.text_premiss_city_given));
        assertEquals("Damstraat 12 ", text(a, R.id.text_corresp_postcode_given));
        shadowOf(a).clickMenuItem(R.id.action_edit);
        // A lower-case postcode without a space is accepted. The save then fills in the street and
        // city that the server looks up for postcode, number 14 and addition A.
        type(a, R.id.text_corresp_postcode_edit, "1011ab");
        type(a, R.id.text_corresp_housenumber_edit, "14");
        type(a, R.id.text_corresp_addition_edit, "A");
        shadowOf(a).clickMenuItem(R.id.action_save);
        awaitText(a, R.id.text_confirmation, SAVED);
        // The new street line shows number and addition, and the correspondence block becomes
        // visible.
        assertEquals("Damstraat 14 A", text(a, R.id.text_corresp_postcode_given));
        assertEquals("Amsterdam", text(a, R.id.text_corresp_addition_given));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_corresp_adress).getVisibility());
    }

    @Test
    public void addressMistypedOrUnknownPostcodeIsReported() throws Exception {
        AccountAddressDataActivity a = open("jan@example.nl", AccountAddressDataActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_edit);
        // Five digits with no letters are refused by the screen with an alert containing
        // account_postcode_missing.
        type(a, R.id.text_corresp_postcode_edit, "10111");
        type(a, R.id.text_corresp_housenumber_edit, "14");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(a.getString(R.string.account_postcode_missing)));

        // A well-formed postcode that the StubServer does not know makes the save fail with
        // error_address_update.
        type(a, R.id.text_corresp_postcode_edit, "9999 ZZ");
        shadowOf(a).clickMenuItem(R.id.action_save);
        awaitText(a, R.id.error_instruction, a.getString(R.string.error_address_update));
        // The shown address keeps its old value after the failed save.
        assertEquals("Damstraat 12 ", text(a, R.id.text_corresp_postcode_given));
    }

    @Test
    public void loginDataShowsEmailAndPasswordEditIsNotOffered() throws Exception {
        AccountLoginDataActivity l = open("jan@example.nl", AccountLoginDataActivity.class);
        assertEquals("jan@example.nl", text(l, R.id.edit_email));
        assertEquals(View.GONE, l.findViewById(R.id.layout_old_password).getVisibility());
        shadowOf(l).clickMenuItem(R.id.action_edit);
        // Idling lets the screen answer action_edit. Editing is not offered, so error_instruction
        // shows available_soon and the password views stay GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(l.getString(R.string.available_soon), text(l, R.id.error_instruction));
        assertEquals(View.GONE, l.findViewById(R.id.layout_old_password).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.btn_show_password).getVisibility());
    }

    @Test
    public void paymentDayAndIbanSaved() throws Exception {
        AccountPaymentDataActivity pay = open("jan@example.nl", AccountPaymentDataActivity.class);
        // The payment data arrives after the screen is built, so the IBAN is awaited before the
        // other fields are read.
        awaitText(pay, R.id.text_iban, "NL20INGB0001234567");
        assertEquals("Automatische incasso", text(pay, R.id.text_payment_method));
        assertEquals("14e van de maand", text(pay, R.id.text_payment_day));
        shadowOf(pay).clickMenuItem(R.id.action_edit);
        pay.findViewById(R.id.text_payment_day).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((NumberPicker) days.findViewById(R.id.numberPicker1)).setValue(20);
        days.findViewById(R.id.button1).performClick();
        // Typed in lower case with spaces; the reload shows it stored upper case without spaces,
        // as NL91ABNA0417164300.
        type(pay, R.id.text_iban, "nl91 abna 0417 1643 00");
        shadowOf(pay).clickMenuItem(R.id.action_save);
        awaitText(pay, R.id.text_confirmation, SAVED);
        // the screen reloads what the stand-in stored
        awaitText(pay, R.id.text_iban, "NL91ABNA0417164300");
        assertEquals("20e van de maand", text(pay, R.id.text_payment_day));
    }

    @Test
    public void paymentWrongIbanCheckDigitRefused() throws Exception {
        AccountPaymentDataActivity pay = open("jan@example.nl", AccountPaymentDataActivity.class);
        awaitText(pay, R.id.text_iban, "NL20INGB0001234567");
        shadowOf(pay).clickMenuItem(R.id.action_edit);
        // Differs from the IBAN accepted in paymentDayAndIbanSaved only in its check digits, 92
        // instead of 91, and must be refused.
        type(pay, R.id.text_iban, "NL92ABNA0417164300");
        shadowOf(pay).clickMenuItem(R.id.action_save);
        // The wrong_iban alert shows after the save attempt, so the latest alert's message is
        // polled until it matches.
        StandIn.await(() -> pay.getString(R.string.wrong_iban).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No confirmation view appears, because nothing was saved.
        assertNull(text(pay, R.id.text_confirmation));
    }

    @Test
    public void lettersSwitchedFromPaperToEmail() throws Exception {
        AccountLettersDataActivity l = open("piet@example.nl", AccountLettersDataActivity.class);
        assertEquals("Per post", text(l, R.id.text_letter_given));
        shadowOf(l).clickMenuItem(R.id.action_edit);
        l.findViewById(R.id.text_letter_given).performClick();
        // Item 0 of the letter-choice dialog turns "Per post" into "Digitaal".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(l).clickMenuItem(R.id.action_save);
        awaitText(l, R.id.text_confirmation, SAVED);
        assertEquals("Digitaal", text(l, R.id.text_letter_given));
        // After the save the row has no click listener, so the choice dialog cannot be opened
        // again outside edit mode.
        assertFalse(l.findViewById(R.id.text_letter_given).hasOnClickListeners());
    }
}
