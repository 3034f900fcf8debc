/*
 * Drives a registration form that also serves as the reset-email form, depending on
 * `isNewRegistration`. Field listeners show animated help panels and keep the register button
 * enabled only while the email, client number, postcode and house number are non-empty and the
 * conditions box is checked. A click runs `validateUserInput`, then `onRegister`, which hands the
 * data to `LoginController`. Results come back through the `RegistrationCallback` methods: the
 * permission check leads to the address check, then to the existing-user check, then to
 * `onRegister`. Every failure path hides the progress dialog, shows a dialog and sends a
 * funnel-error tracking event.
 */
package com.eltetix.ivattenfall.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.RegistrationCallback;
import com.eltetix.ivattenfall.model.RegisterModel;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

/**
 * Hosted by a `LoginActivity`: the callbacks cast `getActivity()` to it, so any other host would
 * throw `ClassCastException`.
 */
public class RegistrationFragment extends Fragment implements RegistrationCallback{

    private static final String TAG = "RegistrationFragment";

    /**
     * Read by `initView` and `onResume`, so it must be set through `setIsNewRegistration` before
     * the view is created. The default `false` gives the reset-email variant: help text shown,
     * button labelled "send", and reset-email tracking states.
     */
    private boolean isNewRegistration;

    private EditText editEmail, editClientNumber, editHouseNr, editPostcode, editLastname;
    private RelativeLayout helpEmail, helpClientNumber, helpHouseNr, helpPostcode, layoutMail;
    private LinearLayout layoutLastname;
    private CheckBox cbConditions, cbMail;
    private Button btnRegister;

    /**
     * Starts as an empty model and is replaced in `onAccountRulesReceived`. `validateUserInput`
     * reads `hasLastName()` from whichever model is current.
     */
    private RegisterModel model = new RegisterModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // `attachToRoot` is `false` because the fragment manager attaches the returned view
        // itself.
        View result = inflater.inflate(R.layout.fragment_register, container, false);
        if (result != null) {
            initView(result);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isNewRegistration) {
            // Chooses the tracking state from the mode on every resume, so coming back to the
            // screen is also counted.
            TrackingHelper.trackAppState(getString(R.string.adms_state_register));
        } else {
            TrackingHelper.trackAppState(getString(R.string.adms_state_reset_email));
        }
    }

    /**
     * Wires every field, its help panel and the button. The help-panel fields are assigned near
     * the end of this method but used in focus listeners registered earlier; this works because
     * those listeners only run after `initView` returns.
     */
    private void initView(View v) {
        Log.d(TAG, "initView: ");
        Typefaces.setTypefaces((ViewGroup) v, Typefaces.RobotoLight);

        // In reset-email mode an extra help text is made visible; in new-registration mode it
        // keeps its layout visibility.
        if (!isNewRegistration) {
            TextView helpTextNewPassword = (TextView) v.findViewById(R.id.help_text);
            helpTextNewPassword.setVisibility(View.VISIBLE);
        }

        v.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        editEmail = (EditText)v.findViewById(R.id.edit_login_email);
        editEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView textView = (TextView) helpEmail.findViewById(R.id.help_dialog_text);
                    textView.setText(getString(R.string.help_email));
                    animateHelpDialog(helpEmail);
                } else {
                    helpEmail.setVisibility(View.GONE);
                }
            }
        });

        /*
         Custom input filter to allow to enter only alphanumeric characters
          */
        InputFilter filter = new InputFilter() {
            // Checks the whole inserted chunk (`source` from `start` to `end`). One
            // non-alphanumeric character makes it return `""`, which drops the entire insertion;
            // returning `null` keeps the input as typed. For example, pasting "12-34" inserts
            // nothing, while "1234" is accepted.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        editClientNumber = (EditText)v.findViewById(R.id.edit_client_number);
        editClientNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        // The alphanumeric filter runs first and the length cap of 10 characters second. Together
        // they keep at most ten letters or digits, even though the phone input type also offers
        // symbols.
        editClientNumber.setFilters(new InputFilter[]{ filter, new InputFilter.LengthFilter(10) });
        editClientNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView textView = (TextView) helpClientNumber.findViewById(R.id.help_dialog_text);
                    textView.setText(getString(R.string.help_client_number));
                    animateHelpDialog(helpClientNumber);
                } else {
                    // Validation runs when focus leaves the field. A wrong format shows a dialog
                    // and tracks a client-number error under the funnel of the current mode; the
                    // help panel is hidden either way.
                    String clientNumber = editClientNumber.getText().toString();
                    if (!FormValidator.validateClientNumber(clientNumber)) {
                        String title = getString(R.string.error_title_data);
                        String message = getString(R.string.help_wrong_format);
                        showErrorDialog(title, message);
                        if(isNewRegistration) {
                            TrackingHelper.trackFunnelError(getString(R.string.adms_state_register),
                                    getString(R.string.adms_funnel_register), getString(R.string.adms_error_clientnumber));
                        } else {
                            TrackingHelper.trackFunnelError(getString(R.string.adms_state_reset_email),
                                    getString(R.string.adms_funnel_forgotten_email), getString(R.string.adms_error_clientnumber));
                        }
                    }
                    helpClientNumber.setVisibility(View.GONE);
                }
            }
        });

        editPostcode = (EditText)v.findViewById(R.id.edit_postcode);
        editPostcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView textView = (TextView) helpPostcode.findViewById(R.id.help_dialog_text);
                    textView.setText(getString(R.string.help_postcode));
                    ImageView imgArrow = (ImageView) helpPostcode.findViewById(R.id.blue_arrow);
                    // Pins the shared arrow view to the left edge with a 100-pixel margin, so it
                    // points at the postcode field. The house-number listener pins its own arrow
                    // to the right.
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imgArrow.getLayoutParams();
                    params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params1.leftMargin = 100;
                    imgArrow.setLayoutParams(params1);

                    animateHelpDialog(helpPostcode);
                } else {
                    helpPostcode.setVisibility(View.GONE);
                }
            }
        });
        editPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before counting. From four characters on, the keyboard
                // switches to text so the letters after the digits can be typed; below four it
                // uses the number keyboard. For example, "1234" or "12 34" gives text input, and
                // "123" gives numbers. The check runs on every change, so deleting back below four
                // switches again.
                String text = editPostcode.getText().toString().replaceAll(" ", "").trim();

                int textlength = text.length();
                if (textlength >= 4) {
                    editPostcode.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    editPostcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editHouseNr = (EditText)v.findViewById(R.id.edit_housenumber);
        editHouseNr.setInputType(InputType.TYPE_CLASS_PHONE);
        editHouseNr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView textView = (TextView) helpHouseNr.findViewById(R.id.help_dialog_text);
                    textView.setText(getString(R.string.help_housenr));
                    ImageView imgArrow = (ImageView) helpHouseNr.findViewById(R.id.blue_arrow);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imgArrow.getLayoutParams();
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params2.rightMargin = 100;
                    imgArrow.setLayoutParams(params2);

                    animateHelpDialog(helpHouseNr);
                } else {
                    helpHouseNr.setVisibility(View.GONE);
                }
            }
        });

        editLastname = (EditText) v.findViewById(R.id.edit_lastname);

        btnRegister = (Button)v.findViewById(R.id.btn_register);
        btnRegister.setTypeface(Typefaces.RobotoRegular);

        // Only the label changes between modes; the same click handler serves both.
        if (!isNewRegistration)
            btnRegister.setText(getString(R.string.send));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means every check passed. Otherwise the concatenated messages
                // are shown with a "try again" suffix, and nothing is sent.
                String inputValidationError = validateUserInput();
                if(inputValidationError.isEmpty()){
                    // The progress dialog opened here is closed by whichever success or error
                    // callback answers the request.
                    ProgressDialogToolkit.show(getActivity());
                    onRegister();
                    TrackingHelperWrapper.sendRegistration(getActivity(), isNewRegistration);
                } else {
                    String title = getString(R.string.error_title_data);

                    showErrorDialog(title, inputValidationError + getString(R.string.register_try_again));
                }
            }
        });

        TextView textConditions = (TextView) v.findViewById(R.id.text_conditions_link);
        textConditions.setTypeface(Typefaces.RobotoRegular);
        SpannableString text = new SpannableString(getString(R.string.conditions));
        // Underline and blue colour cover the whole string, from index 0 to its length, so the
        // text reads as a link.
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_font)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textConditions.setText(text);
        textConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConditions();
            }
        });

        cbConditions = (CheckBox) v.findViewById(R.id.checkbox_conditions);
        cbConditions.setFocusable(true);
        cbMail = (CheckBox) v.findViewById(R.id.checkbox_mail);

        helpEmail = (RelativeLayout)v.findViewById(R.id.help_dialog_email);
        helpClientNumber = (RelativeLayout)v.findViewById(R.id.help_dialog_client_number);
        helpPostcode = (RelativeLayout)v.findViewById(R.id.help_dialog_postcode);
        helpHouseNr = (RelativeLayout)v.findViewById(R.id.help_dialog_housenr);

        layoutLastname = (LinearLayout) v.findViewById(R.id.layout_lastname);
        layoutMail = (RelativeLayout) v.findViewById(R.id.layout_mail);

        // Each field gets its own watcher instance. All of them and the checkbox listener call the
        // same toggle, so the button state is recomputed after every edit.
        editEmail.addTextChangedListener(registrationButtonValidationWatcher());
        editClientNumber.addTextChangedListener(registrationButtonValidationWatcher());
        editPostcode.addTextChangedListener(registrationButtonValidationWatcher());
        editHouseNr.addTextChangedListener(registrationButtonValidationWatcher());
        cbConditions.setOnCheckedChangeListener(registrationButtonValidationListener());
    }

    /**
     * Prefixes "00" only to an 8-character id that does not already start with "00"; for example,
     * "12345678" becomes "0012345678", which is ten characters, the length the client-number field
     * allows. It then asks for the account rules with `isLogin` `false`. The answer arrives in
     * `onAccountRulesReceived` or `onAccountRulesLoadingError`, and both hide the progress dialog
     * shown here.
     */
    protected void checkBpid(String mBPID) {

        if( ! mBPID.startsWith("00") && mBPID.length() == 8 ) {
            mBPID = "00" + mBPID;
        }
        // open progress
        ProgressDialogToolkit.show(getActivity());

        /*
        * request account rules for bpid
        */

        ResourceImpl mResource = new ResourceImpl(getActivity());
        RegistrationCallback mCallback = this;
        String mUserName = mBPID;
        boolean mIsLogin = false ;
        LoginController.getInstance().requestAccountRulesForBpid(mResource, mCallback, mUserName, mIsLogin);

    }

    /**
     * Adds the conditions dialog on top of `layout_root` and puts it on the back stack, so Back
     * removes it and leaves this form in place.
     */
    protected void showConditions(){
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack(getString(R.string.tag_dialog_fragment))
                .add(R.id.layout_root, new ConditionsDialog())
                .commit();
    }

    protected void onRegister() {
        String email = editEmail.getText().toString();
        String bpid = editClientNumber.getText().toString();
        String postcode = editPostcode.getText().toString();
        String housenumber = editHouseNr.getText().toString();

        String lastname = "";
        // The typed last name wins when it is non-empty; otherwise the name held by
        // `LoginController` is used.
        if((editLastname.getText().toString() != null) && !editLastname.getText().toString().equals("")) {
            lastname = editLastname.getText().toString();
        } else {
            lastname = LoginController.getInstance().getLastname();
        }

        // The client number is stored on `UserController` before the request is made.
        UserController.getInstance().setBpid(bpid);

        // surrounding whitespace is removed from the postcode
        postcode = postcode.trim();

        // postcode needs to have a single space at the 5th letter
        StringBuilder sb = new StringBuilder(postcode.replace(" ", ""));
        // Inserting at index 4 needs a postcode of at least four characters after removing spaces; a
        // shorter string makes `StringBuilder.insert` throw `StringIndexOutOfBoundsException`. For
        // example, "1234AB" becomes "1234 AB". A postcode already typed as "1234 AB" also becomes
        // "1234 AB", with one space.
        sb.insert(4, " ");
        postcode = sb.toString();

        // The result comes back through `onRegistrationSuccess` or `onRegistrationFailed`.
        LoginController.getInstance().performIAMRegistration(this.getContext(), this, email,postcode,housenumber);
    }

    /**
     * Builds two parallel results: a user-facing message, with each failed check's text followed
     * by a blank line, and a tracking string whose codes are joined by "|". For example, an
     * unchecked conditions box plus an invalid email gives the toc code, then "|", then the
     * username code. The last-name and client-number texts get no trailing blank line, and the
     * client-number failure adds only to the message, not to the tracking string.
     */
    protected String validateUserInput() {
        String errorMessage = "";
        String errorMessageTrack = "";
        if (!cbConditions.isChecked()) {
            errorMessage += getString(R.string.conditions_check_missing) + "\n\n";
            errorMessageTrack += getString(R.string.adms_error_toc);
        }
        if (!FormValidator.validateEmail(editEmail.getText().toString())) {
            errorMessage += getString(R.string.email_incorrect) + "\n\n";
            errorMessageTrack += (errorMessageTrack.equals("")) ? getString(R.string.adms_error_username) : "|"+getString(R.string.adms_error_username);
        }
        if (!FormValidator.validatePostcode(editPostcode.getText().toString())) {
            errorMessage += getString(R.string.account_postcode_missing) + "\n\n";
            errorMessageTrack += (errorMessageTrack.equals("")) ? getString(R.string.adms_error_postcode) : "|"+getString(R.string.adms_error_postcode);
        }
        if (!FormValidator.validateHouseNumber(editHouseNr.getText().toString())) {
            errorMessage += getString(R.string.account_housenumber_missing) + "\n\n";
            errorMessageTrack += (errorMessageTrack.equals("")) ? getString(R.string.adms_error_housenumber) : "|"+getString(R.string.adms_error_housenumber);
        }

        //validate lastname if needed
        if (model.hasLastName() && editLastname.getText().toString().equals("")) {
            errorMessage += getString(R.string.register_lastname_missing);
            errorMessageTrack += (errorMessageTrack.equals("")) ? getString(R.string.adms_error_surname) : "|"+getString(R.string.adms_error_surname);
        }
        if (!FormValidator.validateClientNumber(editClientNumber.getText().toString())) {
            errorMessage += getString(R.string.register_client_number_wrong);
        }

        // Tracking is sent only when at least one tracked check failed. A client-number-only
        // failure returns a message but sends no event.
        if(!errorMessageTrack.equals("")){
            trackValidationError(errorMessageTrack);
        }
        return errorMessage;
    }

    /**
     * This checks only for non-empty input and the conditions box; format checks wait for the
     * click, in `validateUserInput`.
     */
    private boolean validateEnableRegistrationButton() {

        return  ! editEmail.getText().toString().isEmpty() &&
                ! editClientNumber.getText().toString().isEmpty()&&
                ! editPostcode.getText().toString().isEmpty() &&
                ! editHouseNr.getText().toString().isEmpty() &&
                cbConditions.isChecked();
    }

    private TextWatcher registrationButtonValidationWatcher() {

        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the text has changed, so the check sees the new content.
                toggleRegistrationButtonWithValidation();
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener registrationButtonValidationListener() {

        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleRegistrationButtonWithValidation();
            }
        };
    }

    private void toggleRegistrationButtonWithValidation() {
        btnRegister.setEnabled(validateEnableRegistrationButton());
    }

    /**
     * Sends the joined error codes under the register funnel or the forgotten-email funnel,
     * depending on the mode.
     */
    private void trackValidationError(String errorTiles){
        if(isNewRegistration) {
            TrackingHelper.trackFunnelError(getString(R.string.adms_state_register),
                    getString(R.string.adms_funnel_register), errorTiles);
        } else{
            TrackingHelper.trackFunnelError(getString(R.string.adms_state_reset_email),
                    getString(R.string.adms_funnel_forgotten_email), errorTiles);
        }
    }

    protected void animateHelpDialog(ViewGroup layout) {
        TextView textView = (TextView) layout.findViewById(R.id.help_dialog_text);
        textView.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(200);
        alpha.setStartOffset(300);
        textView.startAnimation(alpha);
        layout.setVisibility(View.VISIBLE);
        // Scales only vertically, from 0 to full height, pivoting at the top, so the panel unfolds
        // downward over 300 ms. The text fades in over 200 ms after a 300 ms offset, which means
        // it appears once the panel has opened.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        layout.startAnimation(animation);
    }

    /**
     * One OK button dismisses the dialog. The dialog needs `getActivity()` to be non-null.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    public void setIsNewRegistration(boolean isNewRegistration){
        this.isNewRegistration = isNewRegistration;
    }

    @Override
    public void onRegistrationSuccess() {

        if (!isNewRegistration) {
            TrackingHelper.trackFunnel(getString(R.string.adms_state_startup),
                    getString(R.string.adms_funnel_forgotten_email), getString(R.string.adms_event_process_complete));
        } else {
            TrackingHelper.trackFunnel(getString(R.string.adms_state_startup),
                    getString(R.string.adms_funnel_register),getString(R.string.adms_event_process_complete));
        }
        ProgressDialogToolkit.hide();
        // The form is popped off the back stack before the confirmation is shown on the activity.
        getActivity().getSupportFragmentManager().popBackStack();
        ((LoginActivity) getActivity()).showConfirmation(getString(R.string.registration_success_message));
    }

    @Override
    public void onRegistrationFailed(final String errorMessage) {
        ProgressDialogToolkit.hide();
        if (isAdded()) {
            // A null or empty message shows the generic registration error with no dismiss action.
            // Otherwise the server text is shown, and dismissing it closes the form only when the
            // text equals the "email in use with this client number" string, ignoring case.
            if(errorMessage == null || errorMessage.length() == 0) {
                ((LoginActivity) getActivity()).showErrorMessage(getString(R.string.error_registration), null);
            } else {
                ((LoginActivity) getActivity()).showErrorMessage(errorMessage,
                        new ErrorFragment.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if(errorMessage.equalsIgnoreCase(getContext().getString(R.string.error_email_address_in_use_clientnumber_combination))) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }
                        });
            }

            // error message must be converted into formate (error-code|http-status)
            String[] errorMessageTokens = errorMessage != null ? errorMessage.split(";") : new String[0];
            String formattedTrackingErrorMessage = "";

            if(errorMessageTokens.length>1) {
                formattedTrackingErrorMessage = getString(R.string.adms_error_http) +
                        errorMessageTokens[1].replace(getString(R.string.api_nuon_base_sys), "") +
                        "|" + errorMessageTokens[0];
            } else{
                formattedTrackingErrorMessage = "api_error";
            }

            TrackingHelper.trackFunnelError(getString(R.string.adms_state_register),
                    getString(R.string.adms_funnel_register), formattedTrackingErrorMessage);

        }

    }

    @Override
    public void onAccountRulesLoadingError(final String errorMessage) {

        ProgressDialogToolkit.hide();
        ((LoginActivity) getActivity()).showErrorMessage(getString(R.string.error_while_fetching_account_information), new ErrorFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        // error message must be converted into formate (error-code|http-status)
        String[] errorMessageTokens = errorMessage.split(";");
        String formattedTrackingErrorMessage = "";


        if(errorMessageTokens.length>1) {
            formattedTrackingErrorMessage = getString(R.string.adms_error_http) +
                    errorMessageTokens[1].replace(getString(R.string.api_nuon_base_sys), "") +
                    "|" + errorMessageTokens[0];
        } else{
            formattedTrackingErrorMessage = "api_error";
        }

        TrackingHelper.trackFunnelError(getString(R.string.adms_state_register),
                getString(R.string.adms_funnel_register), formattedTrackingErrorMessage);
    }

    @Override
    public void onAccountRulesReceived( RegisterModel model ) {

        // Storing the model first means later `validateUserInput` calls apply its last-name
        // requirement.
        this.model = model;

        // An unknown client number clears the field and refocuses it. Both checks still run, so
        // the last-name row can also appear.
        if( ! model.isExists() ) {
            showUserDoesNotExistDialog();
        }

        if( model.hasLastName() ) {
            showLastnameLayout();
        }

        model.hasMail();

        // Closes the progress dialog opened in `checkBpid`.
        ProgressDialogToolkit.hide();
    }


    private void showMailLayout() {
        layoutMail.setVisibility(View.VISIBLE);
    }

    private void showLastnameLayout() {
        layoutLastname.setVisibility(View.VISIBLE);
        // Focus moves to the newly shown field so the user can type the missing last name straight
        // away.
        editLastname.requestFocus();
    }

    private void showUserDoesNotExistDialog() {
        // Skipped when the fragment is no longer attached, because `getString` and `getActivity()`
        // need a host.
        if (this.isAdded()) {
            ((LoginActivity) getActivity())
                    .showErrorMessage(getString(R.string.clientnumber_not_exists), null);

            editClientNumber.setText("");
            editClientNumber.requestFocus();
        }
    }

    @Override
    public void onAddressValidation(boolean isAddressValid) {
        // A valid address continues the chain. In new-registration mode the chain asks whether the
        // email is already a user; in reset mode it treats the answer as "not a user" and goes
        // straight to `onRegister`.
        if (isAddressValid) {
            String userName = editEmail.getText().toString();
            if (isNewRegistration) {
                LoginController.getInstance().getIsExistingUser(this.getContext(), this, userName);
            } else {
                onUserExistValidation(false);
            }
        } else {
            ProgressDialogToolkit.hide();
            showErrorDialog(getString(R.string.error_title_data), getString(R.string.error_wrong_address_clientnumber_combination));
        }
    }

    @Override
    public void onPermissionCheck(boolean isAllowed) {
        if (isAllowed) {
            String zipcode = editPostcode.getText().toString();
            String houseNumber = editHouseNr.getText().toString();
            // Permission granted leads to the address check, which answers in
            // `onAddressValidation` or `onAddressValidationError`. Note that the house number is
            // passed before the postcode.
            LoginController.getInstance().getIsPremissAddressValid(this.getContext(), this, houseNumber, zipcode);
        } else {
            ProgressDialogToolkit.hide();
            showErrorDialog(getString(R.string.customer_is_not_allowed_to_register_title), getString(R.string.customer_is_not_allowed_to_register_message));
        }
    }

    @Override
    public void onUserExistValidation(boolean isUser) {
        // An existing account stops the flow with an "email in use" dialog; otherwise registration
        // is sent.
        if (isUser) {
            ProgressDialogToolkit.hide();
            if (this.isAdded())
                showErrorDialog(getString(R.string.error_title_data), getString(R.string.error_email_address_in_use));
        } else {
            onRegister();
        }
    }

    @Override
    public void onAddressValidationError(String errorMessage) {
        ProgressDialogToolkit.hide();
        showErrorDialog(getString(R.string.error_title_data), getString(R.string.error_loading_data));

        // Each of the three step-error callbacks shows a dialog and then reports through
        // `trackServerError`; only the dialog text differs.
        trackServerError(errorMessage);
    }

    @Override
    public void onPermissionCheckError(final String errorMessage) {
        ProgressDialogToolkit.hide();
        // A permission-check error shows the same dialog as an explicit refusal.
        showErrorDialog(getString(R.string.customer_is_not_allowed_to_register_title), getString(R.string.customer_is_not_allowed_to_register_message));

        trackServerError(errorMessage);
    }

    @Override
    public void onUserExistValidationError(String errorMessage) {
        ProgressDialogToolkit.hide();
        showErrorDialog(getString(R.string.error_title_data), getString(R.string.error_loading_data));

        trackServerError(errorMessage);
    }

    /**
     * Turns an "A;B" server message into the HTTP prefix, then B with the base-system text
     * removed, then "|", then A, tracked under the register funnel. A message without ";" becomes
     * "api_error". `errorMessage` must be non-null, because `split` is called directly.
     */
    public void trackServerError(String errorMessage){

        // error message must be converted into formate (error-code|http-status)
        String[] errorMessageTokens = errorMessage.split(";");
        String formattedTrackingErrorMessage = "";


        if(errorMessageTokens.length>1) {
            formattedTrackingErrorMessage = getString(R.string.adms_error_http) +
                    errorMessageTokens[1].replace(getString(R.string.api_nuon_base_sys), "") +
                    "|" + errorMessageTokens[0];
        } else{
            formattedTrackingErrorMessage = "api_error";
        }

        TrackingHelper.trackFunnelError(getString(R.string.adms_state_register),
                getString(R.string.adms_funnel_register), formattedTrackingErrorMessage);
    }
}
