/*
 * Shows and edits a customer's payment details (method, billing day and IBAN) as the view side of
 * a presenter that owns the loading, validation and saving. The presenter drives the screen: it
 * calls buildPaymentData, then loadPaymentData or editPaymentData with an EditState, and the
 * activity turns that state into field colours, clickability and the visible toolbar actions. Taps
 * on the toolbar and on the method and day fields go back to the presenter, which may answer with
 * showMethodDialog or showDayDialog. Those dialogs write straight into the on-screen text, and on
 * save getEditData rebuilds a PaymentDetailsModel from that text. The editState field is the only
 * state kept between calls, and it exists so the options menu can be rebuilt to match.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountPaymentDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPaymentDataPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountPaymentDataPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountPaymentDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class AccountPaymentDataActivity extends BaseActivity implements AccountPaymentDataView, View.OnClickListener {

    private static final String TAG = "AccountPaymentDataFragm";
    /**
     * Starts as DENIED, so the menu hits its default branch and shows only the chat action until
     * the presenter supplies a real mode.
     */
    private EditState editState = EditState.DENIED;
    /**
     * Stays null until loadPresenter runs; the menu, click and error handlers all call it without
     * checking.
     */
    private AccountPaymentDataPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountpayment);

        initToolbar(R.string.title_payment_data);
        // In instrumentation tests no presenter is built here, so one has to be passed in through
        // loadPresenter before the screen does anything.
        if (!IS_INSTRUMENTATION_TEST) {
            AccountPaymentDataInteractorNonStorage accountPaymentDataInteractor = new AccountPaymentDataInteractorNonStorage(new ResourceImpl(this));
            AccountPaymentDataPresenter accountPaymentDataPresenter = new AccountPaymentDataPresenterImpl(this, accountPaymentDataInteractor, new ResourceImpl(this));
            loadPresenter(accountPaymentDataPresenter);
        }
    }

    @Override
    public void loadPresenter(AccountPaymentDataPresenter accountPaymentDataPresenter) {
        this.presenter = accountPaymentDataPresenter;
        accountPaymentDataPresenter.initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Clearing before inflating stops items from piling up each time invalidateOptionsMenu
        // rebuilds the menu after a mode change.
        menu.clear();
        getMenuInflater().inflate(R.menu.data_edit_chat, menu);

        // NORMAL offers edit and chat, EDIT offers save and cancel, and any other state (including
        // the initial DENIED) offers chat only.
        switch (editState) {
            case NORMAL:
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(true);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
            case EDIT:
                menu.findItem(R.id.action_save).setVisible(true);
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(true);
                menu.findItem(R.id.action_chat).setVisible(false);
                break;
            default:
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_cancel:
                presenter.cancelPaymentEdit();
                return true;
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile_payment), getString(R.string.adms_interaction_chat_help_with_profile_payment));
                return true;
            case R.id.action_edit:{
                presenter.preparePaymentEdit();
                return true;
            }
            case R.id.action_save:{
                // The model sent for saving is read back from the visible fields, not from the
                // model that was loaded.
                presenter.savePaymentEdit(getEditData());
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_payment_method:
                presenter.prepareMethodInput();
                break;
            case R.id.text_payment_day:
                presenter.prepareDayInput();
                break;
        }
    }

    @Override
    public void buildPaymentData() {
        final ViewGroup paymentDataContainer = (ViewGroup) findViewById(R.id.layout_account_root);
        Typefaces.setTypefaces(paymentDataContainer, Typefaces.RobotoLight);

        final EditText ibanField = (EditText) findViewById(R.id.text_iban);
        LinearLayout containerIban = (LinearLayout) findViewById(R.id.container_iban);

        final TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
        final TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);
        LinearLayout containerPaymentDay = (LinearLayout) findViewById(R.id.container_payment_day);

        // setOnClickListener also makes a view clickable, so setClickable(false) has to come after
        // it to keep the fields locked until editing starts.
        paymentMethodField.setOnClickListener(this);
        paymentMethodField.setClickable(false);

        paymentDayField.setOnClickListener(this);
        paymentDayField.setClickable(false);

        TextView subtitlePaymentMethod = (TextView) findViewById(R.id.subtitle_payment_method);
        subtitlePaymentMethod.setTypeface(Typefaces.RobotoMedium);
        subtitlePaymentMethod.setText(getString(R.string.payment_method));

        TextView subtitlePaymentDay = (TextView) findViewById(R.id.subtitle_payment_day);
        subtitlePaymentDay.setTypeface(Typefaces.RobotoMedium);
        subtitlePaymentDay.setText(getString(R.string.payment_day));

        TextView subtitleIban = (TextView) findViewById(R.id.subtitle_iban);
        subtitleIban.setTypeface(Typefaces.RobotoMedium);
        subtitleIban.setText(getString(R.string.bank_account_number));

        ibanField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Rewrites the field only when the text has lower-case letters; that setText fires
            // this watcher again, but the second pass sees upper-case text and stops, so there is
            // no endless loop.
            @Override
            public void afterTextChanged(Editable s) {
                // upper-case all text for iban
                String origText = s.toString();
                // The cursor position is read before setText, which would otherwise move the
                // cursor, and is put back afterwards so typing stays where the user left it.
                int selectionIndex = ibanField.getSelectionStart();
                if (!origText.equals(origText.toUpperCase())) {
                    String upperCaseText = origText.toUpperCase();
                    ibanField.setText(upperCaseText);
                    ibanField.setSelection(selectionIndex);
                }
            }
        });
    }

    @Override
    public void loadPaymentData(PaymentDetailsModel data,String chatState, EditState mode, boolean isChangeable, boolean isBillingDateChangeable) {
        updateFieldsToModel(data);
        // setEditingMode below sets the method field's clickability again from mode and
        // isChangeable, so that later call decides the final state.
        if (mode == EditState.EDIT) {
            findViewById(R.id.text_payment_method).setClickable(true);
        } else {
            findViewById(R.id.text_payment_method).setClickable(false);
        }
        if (data.isAcceptGiro()) {
            findViewById(R.id.text_payment_method).setOnClickListener(this);
        }
        // The day field always starts locked here; setEditingMode can unlock it only in EDIT mode
        // when isBillingDateChangeable is true.
        findViewById(R.id.text_payment_day).setClickable(false);
        ((EditText) findViewById(R.id.text_iban)).setText(data.getIbanOut());

        if(chatState!= null){
            TextView state_status = (TextView) findViewById(R.id.text_desc);
            state_status.setTypeface(Typefaces.RobotoLight);
            state_status.setText(chatState);
            state_status.setVisibility(View.VISIBLE);
        }
        // editState must be set before invalidateOptionsMenu so the rebuilt menu matches the new
        // mode.
        editState = mode;
        setEditingMode(mode, isChangeable, isBillingDateChangeable);
        invalidateOptionsMenu();
    }

    @Override
    public void updateIBANField(String iban) {
        ((EditText) findViewById(R.id.text_iban)).setText(iban);
    }

    @Override
    public void showLoader() {
        ProgressDialogToolkit.show(this);
    }

    @Override
    public void showLoader(String message) {
        ProgressDialogToolkit.show(this, message);
    }

    @Override
    public void hideLoader() {
        ProgressDialogToolkit.hide();
    }

    @Override
    public void finishPaymentEdit(String chatState) {
        showConfirmation(chatState, 2000);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Works backwards from the display text: the method code is "OLA" only when the label exactly
     * equals the payment_acceptgiro string and "AI" for any other label, and the billing date is
     * the day text with the day_of_month suffix removed, so "15" plus the suffix becomes "15".
     */
    private PaymentDetailsModel getEditData(){
        final EditText ibanField = (EditText) findViewById(R.id.text_iban);
        final TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
        final TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);

        PaymentDetailsModel model = new PaymentDetailsModel();
        model.setIbanOut(ibanField.getText().toString());
        if (paymentMethodField.getText().toString().equals(getString(R.string.payment_acceptgiro))) {
            model.setPaymentMethod("OLA");
        } else {
            model.setPaymentMethod("AI");
        }
        model.setBillingDate(paymentDayField.getText().toString().replace(getString(R.string.day_of_month), ""));
        return model;
    }

    /**
     * Only EDIT sets berget; every other state gives a read-only IBAN with the non-editing
     * background.
     */
    private void setEditingMode(EditState mode, boolean isChangeable, boolean isBillingDateChangeable) {
        EditText ibanField = (EditText) findViewById(R.id.text_iban);

        boolean berget = false;
        switch (mode) {
            case EDIT:
                berget = true;
                break;
        }
        if (berget) {
            ibanField.setBackgroundColor(ContextCompat.getColor(this, R.color.background_item_editing));
        } else {
            ibanField.setBackgroundColor(ContextCompat.getColor(this, R.color.white_90_alpha));
        }
        // Clickable, cursor and both focus flags must change together; turning off only some of
        // them can still let the keyboard open on the IBAN field.
        ibanField.setClickable(berget);
        ibanField.setCursorVisible(berget);
        ibanField.setFocusable(berget);
        ibanField.setFocusableInTouchMode(berget);

        // A field is unlocked only when its changeable flag is true and the mode is EDIT; if
        // either is false it is locked.
        if (!isChangeable) {
            disableMethodField();
        } else {
            if (berget)
                enableMethodField();
            else
                disableMethodField();
        }

        if (!isBillingDateChangeable) {
            disableDayField();
        } else {
            if (berget)
                enableDayField();
            else
                disableDayField();
        }
    }

    /**
     * Background colour and clickability always change together, so the colour is what tells the
     * user whether tapping does anything.
     */
    private void enableMethodField() {
        TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
        paymentMethodField.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
        paymentMethodField.setClickable(true);
    }

    private void disableMethodField() {
        TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
        paymentMethodField.setBackgroundColor(getResources().getColor(R.color.white_90_alpha));
        paymentMethodField.setClickable(false);
    }

    private void enableDayField() {
        TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);
        paymentDayField.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
        paymentDayField.setClickable(true);
    }

    private void disableDayField() {
        TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);
        paymentDayField.setBackgroundColor(getResources().getColor(R.color.white_90_alpha));
        paymentDayField.setClickable(false);

    }

    /**
     * Fills the fields from the loaded model; the day text depends on the payment type, and DN
     * hides the whole day section instead of filling it.
     */
    private void updateFieldsToModel(PaymentDetailsModel data) {
        final EditText ibanField = (EditText) findViewById(R.id.text_iban);

        final TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
        final TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);
        LinearLayout containerPaymentDay = (LinearLayout) findViewById(R.id.container_payment_day);

        ibanField.setText(data.getIbanOut());

        switch(data.getPayment()) {
            case DN:
                paymentMethodField.setText(R.string.payment_digitale_nota);
                containerPaymentDay.setVisibility(View.GONE);
                break;
            case OLA:
                paymentMethodField.setText(R.string.payment_acceptgiro);
                // For OLA the day is one of two fixed labels chosen by isBillingDate14, not a day
                // number.
                if (data.isBillingDate14()) {
                    paymentDayField.setText(getString(R.string.payment_day_accept_giro_14));
                } else {
                    paymentDayField.setText(getString(R.string.payment_day_accept_giro_30));
                }
                break;
            case AI:
                paymentMethodField.setText(R.string.payment_automatische_incasso);
                paymentDayField.setText(data.getVisualBillingMonthOfDay(this));
                break;
            case MAIJOLA:
                paymentMethodField.setText(R.string.payment_maandelijkse);
                paymentDayField.setText(data.getVisualBillingMonthOfDay(this));
                break;
            // An unknown payment type is logged and reported to Crashlytics, and the method and
            // day fields keep whatever text they already had.
            default:
                Log.e(TAG, "updateFieldsToModel: payment not found:" + data.getPayment());
                Crashlytics.getInstance().core.logException(new Throwable(data.getPaymentMethod()));
        }
    }

    /**
     * Used for IBAN validation and save failures; the dialog only closes and leaves the screen and
     * its entered data in place.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountPaymentDataActivity.this);
        builder.setTitle(R.string.error_title_data);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void editPaymentData(EditState mode, boolean isChangeable, boolean isBillingDateChangeable) {
        editState = mode;
        setEditingMode(mode, isChangeable, isBillingDateChangeable);
        invalidateOptionsMenu();
    }

    @Override
    public void handleValidationError(String fieldKey, String errorMessage) {
        // No implementation.
    }

    @Override
    public void handleIBANValidationError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void handleLoadingError(String message) {
        // Unlike the dialog errors, a loading error ends the screen: when the message is dismissed
        // the presenter is asked to finish the view.
        showErrorMessage(message, new ErrorFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                presenter.finishView();
            }
        });
    }

    @Override
    public void handlePostPaymentError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void handleForbiddenError() {
        ForbiddenHelper.processForbiddenStatus(AccountPaymentDataActivity.this);
    }

    @Override
    public void hideView() {
        // No implementation.
    }

    /**
     * The selected label is written into the method field, so for save to send "OLA" the entry at
     * index 0 must match the payment_acceptgiro string that getEditData compares against.
     */
    @Override
    public void showMethodDialog(final PaymentDetailsModel paymentModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountPaymentDataActivity.this);
        builder.setTitle(R.string.select_payment_method);
        builder.setItems(R.array.payment_methods, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String[] payments = getResources().getStringArray(R.array.payment_methods);
                String selected = payments[which];
                final TextView paymentMethodField = (TextView) findViewById(R.id.text_payment_method);
                final TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);

                paymentMethodField.setText(selected);
                // Index 0 gets the fixed 14/30 label and a locked day field; any other choice
                // resets the day to "1" with the suffix and unlocks the field so a day can be
                // chosen.
                if (which == 0) {
                    if (paymentModel.isBillingDate14()) {
                        paymentDayField.setText(getString(R.string.payment_day_accept_giro_14));
                    } else {
                        paymentDayField.setText(getString(R.string.payment_day_accept_giro_30));
                    }
                    disableDayField();
                } else {
                    paymentDayField.setText("1" + getString(R.string.day_of_month));
                    enableDayField();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showDayDialog(PaymentDetailsModel paymentModel) {
        final TextView paymentDayField = (TextView) findViewById(R.id.text_payment_day);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_number_picker);
        dialog.setTitle(getString(R.string.set_day_of_month));

        Button vlaanderenPickerOkButton = (Button) dialog.findViewById(R.id.button1);
        Button localeButtonCancel = (Button) dialog.findViewById(R.id.button2);

        final NumberPicker bedrijfspannenPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        // Blocking descendant focus stops the picker's inner text box from taking focus and
        // opening the keyboard, so values can only be changed by scrolling.
        bedrijfspannenPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With a range of 1 to 27, the payment_days array must hold at least 27 entries, or
        // setDisplayedValues throws.
        bedrijfspannenPicker.setMaxValue(27);
        bedrijfspannenPicker.setMinValue(1);
        bedrijfspannenPicker.setDisplayedValues(getResources().getStringArray(R.array.payment_days));
        bedrijfspannenPicker.setWrapSelectorWheel(false);
        // With wrapping turned off, a billing day outside 1 to 27 is clamped to the nearest end of
        // the range.
        bedrijfspannenPicker.setValue(paymentModel.getBillingDay());

        vlaanderenPickerOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the numeric value rather than the displayed array entry, so picking 15
                // gives "15" plus the day_of_month suffix, the same form getEditData later
                // removes.
                paymentDayField.setText(String.valueOf(bedrijfspannenPicker.getValue() + getString(R.string.day_of_month)));
                dialog.dismiss();
            }
        });

        // Cancel closes the dialog and leaves the day field unchanged.
        localeButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
