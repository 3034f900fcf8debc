/*
 * Shows a forgotten-password screen that takes an email address and checks it locally. If the
 * address is valid, it asks LoginController to send a reset and shows a progress dialog until the
 * controller answers through the ResetPasswordCallback methods. The keyboard's done or send action
 * and the submit button both run the same validate, request and track sequence. A successful reset
 * shows a confirmation on the host LoginActivity and pops the back stack, while any failure shows
 * one generic error message.
 */
package com.eltetix.ivattenfall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.callback.ResetPasswordCallback;
import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.util.Hashtable;

public class ForgotPasswordFragment extends Fragment implements ResetPasswordCallback {

    /**
     * Email field that is validated and then sent as the reset address. It is assigned in
     * initView, so it stays null until the view has been inflated.
     */
    private EditText editEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        if (view != null)
            initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the reset-password screen state every time the fragment becomes visible,
        // including on return from the background.
        TrackingHelper.trackAppState(getString(R.string.adms_state_reset_password));
    }

    private void initView(View view) {

        // Applies the light typeface to the whole layout first, and the submit button then
        // overrides it with the regular weight.
        Typefaces.setTypefaces((ViewGroup) view, Typefaces.RobotoLight);

        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        editEmail = (EditText) view.findViewById(R.id.edit_email);
        editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done and send IME actions submit the form, and any other action falls
                // through untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (validateUserInput()) {
                        ProgressDialogToolkit.show(getActivity());
                        // Passes this fragment as the callback, so the result arrives in
                        // onPasswordReset or onPasswordResetError, and both of those hide the
                        // progress dialog shown just above.
                        LoginController.getInstance().resetPassword(getActivity(), ForgotPasswordFragment.this, editEmail.getText().toString());

                        Hashtable<String, Object> context = new Hashtable<>();
                        context.put(getString(R.string.adms_context_funnel), getString(R.string.adms_funnel_forgotten_password));
                        TrackingHelper.trackLinkWithEvent(getString(R.string.adms_interaction_forgot_password_send), getString(R.string.adms_state_reset_password), context,
                                getString(R.string.adms_event_process_intermediate_2));
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for done or send still runs after the request has been sent.
                return false;
            }
        });

        Button btn = (Button) view.findViewById(R.id.btn_submit);
        btn.setTypeface(Typefaces.RobotoRegular);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (validateUserInput()) {
                    ProgressDialogToolkit.show(getActivity());
                    LoginController.getInstance().resetPassword(getActivity(), ForgotPasswordFragment.this, editEmail.getText().toString());

                    Hashtable<String, Object> context = new Hashtable<>();
                    context.put(getString(R.string.adms_context_funnel), getString(R.string.adms_funnel_forgotten_password));
                    TrackingHelper.trackLinkWithEvent(getString(R.string.adms_interaction_forgot_password_send), getString(R.string.adms_state_reset_password), context,
                            getString(R.string.adms_event_process_intermediate_2));
                }
                else {
                    // Only the button path reports a funnel error for invalid input, while the
                    // keyboard path just shows the dialog.
                    TrackingHelper.trackFunnelError(getString(R.string.adms_state_reset_password),getString(R.string.adms_funnel_forgotten_password),
                            getString(R.string.adms_error_username));
                }
            }
        });
    }

    /**
     * Collects error messages into one string. An invalid email appends its message plus a
     * newline, so the string is then at least two characters long, the length > 1 test shows the
     * dialog and the method returns false. A valid email leaves the string empty (length 0), so no
     * dialog appears and the method returns true.
     */
    protected boolean validateUserInput() {
        String errorString = "";

        if (!FormValidator.validateEmail(editEmail.getText().toString())) {
            errorString += getString(R.string.email_incorrect_forget) +
                    "\n";
        }

        if (errorString.length() > 1) {
            showErrorDialog(errorString);
        }

        return !(errorString.length() > 1);
    }

    /**
     * Builds a titled error dialog with a single OK button whose only action is to dismiss it.
     */
    private void showErrorDialog(String errorMessage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.error_title_data);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.ok_forgot,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public void onPasswordReset() {
        ProgressDialogToolkit.hide();

        if (!isAdded()) return;

        // Marks the forgotten-password funnel as complete. The host activity must be a
        // LoginActivity because of the cast that follows.
        TrackingHelper.trackFunnel(getString(R.string.adms_state_reset_password),
                getString(R.string.adms_funnel_forgotten_password),getString(R.string.adms_event_process_complete));
        ((LoginActivity)getActivity()).showConfirmation(getString(R.string.confirmation_password_reset));
        // Removes the top back stack entry after the confirmation has been handed to the activity.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPasswordResetError(IAMEnum error) {
        // Hides the progress dialog before the isAdded check, so it is cleared even when the
        // fragment has already been detached.
        ProgressDialogToolkit.hide();

        if (!isAdded()) return;

        // The switch has only a default branch, so every IAMEnum value shows the same
        // login_failed2 message.
        switch (error) {


            default:
                ((LoginActivity) getActivity()).showErrorMessage(getString(R.string.login_failed2), null);
                break;
        }
    }
}
