/*
 * Finishes either account activation or a password reset that arrives as a deep link. onCreate
 * reads the link's query parameters into fields and sets isRegistrationFlow, then requests the
 * password policy and shows a progress dialog that the policy callbacks hide. The submit button
 * checks the trimmed password against the policy's regex. Depending on the flow flag, it then
 * hands the password to LoginController for registration confirmation or for a password reset,
 * passing this activity as the ConfirmPasswordCallback. The success callbacks store credentials
 * and move to the splash screen, while back and the toolbar up button return to login.
 */
package com.eltetix.ivattenfall.MVP.activities.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.ConfirmPasswordCallback;
import com.eltetix.ivattenfall.model.PasswordPolicyModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMPasswordPolicyTransportModel;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.SecurePreferences;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class ConfirmPasswordActivity extends AppCompatActivity implements ConfirmPasswordCallback {
    private String schemeUri;
    /**
     * On reset links username comes from the username parameter, and on activation links it comes
     * from email. activationCode and subscriptionKey are set only on activation, and
     * notificationCode only on reset, so the fields of the other flow stay null.
     */
    private String username, activationCode, subscriptionKey, notificationCode;
    /**
     * Filled by the success callback of the policy request. Both validatePassword and the error
     * dialog on submit read it.
     */
    private PasswordPolicyModel passwordPolicyModel;
    /**
     * Chooses which LoginController call submit makes. It stays false when the link matches
     * neither path, which sends submits down the reset branch with unset username and code.
     */
    private boolean isRegistrationFlow = false;

    private TextView mainContentTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_password);

        // Views are wired before the intent is read. The click handlers read the flow fields only
        // when pressed, so setting those fields afterwards still takes effect.
        View rootView = findViewById(R.id.layout_confirm_password_root);
        if (rootView != null) {
            initView(rootView);
        }

        Uri data = getIntent().getData();
        if (data != null) {
            schemeUri = data.normalizeScheme().toString();
            // The flow is picked by substring match on the whole URI. A URI containing the
            // change-password path takes the reset branch because that test comes first.
            boolean isReset = schemeUri.contains("/nlb2c/usapi/change-password");
            boolean isRegistration = schemeUri.contains("/nlb2c/usapi/activation");
            if (isReset) {
                username = data.getQueryParameter("username");
                notificationCode = data.getQueryParameter("notification-code");
                isRegistrationFlow = false;
            } else if (isRegistration) {
                username = data.getQueryParameter("email");
                activationCode = data.getQueryParameter("activation-code");
                subscriptionKey = data.getQueryParameter("subscription-key");
                isRegistrationFlow = true;
            }

            String message = data.normalizeScheme().toString() + " | Found Name/id: " + data.getQueryParameter("username") +
                    "/" + data.getQueryParameter("activation-code") + "/" + data.getQueryParameter("notification-code");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        // update main content with text depending on the registration or password reset flow
        mainContentTextView = (TextView) findViewById(R.id.confirm_password_main_textview);
        if (isRegistrationFlow) {
            mainContentTextView.setText(R.string.finish_registration_desc);
        } else {
            mainContentTextView.setText(R.string.finish_registration_desc);
        }

        initToolbar();
        initPasswordPolicy();

        // Shown after the request has been started. Both policy callbacks hide it, so it stays up
        // until the request answers.
        ProgressDialogToolkit.show(ConfirmPasswordActivity.this);
    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.dashboard_back);
    }

    /**
     * Builds the transport model from the API base URL and the subscription key, then hands it to
     * DataService; the key is null in the reset flow because only activation links set it. The
     * response comes back through the callback below.
     */
    private void initPasswordPolicy() {
        IAMPasswordPolicyTransportModel transportModel = new IAMPasswordPolicyTransportModel();
        transportModel.baseUrl = getString(R.string.iam_api_url);
        transportModel.subscriptionKey = subscriptionKey;

        transportModel.responseCallback = new IAMPasswordPolicyTransportModel.ResponseCallback() {
            @Override
            public void success(PasswordPolicyModel passwordPolicyModel) {
                // Stored before setupPasswordPolicy is called, because that method reads this
                // field to show the policy description.
                ConfirmPasswordActivity.this.passwordPolicyModel = passwordPolicyModel;
                setupPasswordPolicy();
                ProgressDialogToolkit.hide();
            }

            @Override
            public void failed() {
                // On failure no policy is stored, and the description text is left as the layout
                // set it.
                ProgressDialogToolkit.hide();
            }
        };

        DataService.getInstance().requestIAMPasswordPolicy((transportModel));
    }

    private void setupPasswordPolicy() {
        TextView regexTxtview = (TextView) findViewById(R.id.confirm_password_regex_textview);
        regexTxtview.setText(passwordPolicyModel.getValidationDesc());
    }

    /**
     * String.matches needs the whole password to match: with regex [a-z]{8,}, abcdefgh passes but
     * abcdefgh1 fails. An empty regex accepts any password.
     */
    private boolean validatePassword(String password) {
        // if validationRegex is empty, just return true
        if (passwordPolicyModel.getValidationRegex().isEmpty()) {
            return true;
        } else {
            return password.matches(passwordPolicyModel.getValidationRegex());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing here ends the screen whenever it leaves the foreground, so it is not kept
        // behind another screen or app.
        ConfirmPasswordActivity.this.finish();
    }

    private void initView(View rootView) {
        Typefaces.setTypefaces((ViewGroup) rootView, Typefaces.RobotoLight);

        final EditText editPassword = (EditText) rootView.findViewById(R.id.edit_password);

        final ImageButton showPasswordButton = (ImageButton) findViewById(R.id.btn_show_password);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null transformation method means the text is masked. The click therefore
                // reveals it and shows the open eye, or masks it again and shows the closed eye.
                if (editPassword.getTransformationMethod() != null) {
                    showPasswordButton.setImageResource(R.drawable.eye_image);
                    showPassword();
                } else {
                    showPasswordButton.setImageResource(R.drawable.eye_closed_image);
                    hidePassword();
                }

            }
        });

        final Button submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setTypeface(Typefaces.RobotoRegular);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before both validation and sending.
                String password = editPassword.getText().toString().trim();
                // A failing check shows the policy description as the dialog message. Otherwise
                // the flow flag picks the request, and the result arrives through the callback
                // methods below.
                if (!validatePassword(password)) {
                    // call dialog with messages from api
                    DialogToolkit.showErrorDialog(ConfirmPasswordActivity.this, R.string.error_title_password, -1, passwordPolicyModel.getValidationDesc());
                } else if (isRegistrationFlow) {
                    // initiate confirmation of registration
                    LoginController.getInstance().confirmIAMRegistration(ConfirmPasswordActivity.this, username, activationCode, password, subscriptionKey, ConfirmPasswordActivity.this);
                } else {
                    // initiate password update
                    LoginController.getInstance().confirmIAMResetPassword(ConfirmPasswordActivity.this, ConfirmPasswordActivity.this, username, password, notificationCode);
                }
            }
        });
    }

    public void showPassword() {
        EditText editText = (EditText) findViewById(R.id.edit_password);
        editText.setTransformationMethod(null);
    }

    public void hidePassword() {
        EditText editText = (EditText) findViewById(R.id.edit_password);
        // A new PasswordTransformationMethod masks the text again, while showPassword clears it to
        // null.
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes this screen and opens login with FLAG_ACTIVITY_CLEAR_TASK and a right-slide
     * animation. Both back and the toolbar up button go through here.
     */
    private void closeActivity() {
        finish();
        Navigator.toActivity(this, LoginActivity.class, R.anim.slide_in_right, R.anim.slide_out_right, null,
                new int[]{Intent.FLAG_ACTIVITY_CLEAR_TASK});
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_title_data);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok_forgot, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    // callback methods for confirm registration request
    @Override
    public void onRegistrationConfirmationSuccess(String email, String password) {
        // Stores the confirmed email and password together with the current caid from
        // UserController, then moves to the splash screen.
        LoginController loginController = LoginController.getInstance();
        loginController.updateStoredCredentials(this, email, password, UserController.getInstance().getCaid());
        Navigator.toActivity(this, SplashActivity.class);
    }

    @Override
    public void onRegistrationConfirmationFailed(String errorMessage) {
        // Shows a fixed code-error text rather than errorMessage.
        Toast.makeText(this, getString(R.string.error_iam_code), Toast.LENGTH_SHORT).show();
    }

    // callback methods for confirm password reset request
    @Override
    public void onPasswordResetSuccess(String email, String password) {
        // The previous session is ended first. The new credentials are then written under
        // UserController's USERNAME and PASSWORD keys before moving to the splash screen.
        LoginController.getInstance().doLogout(this);
        SecurePreferences.Editor editor = new SecurePreferences(this).edit();
        editor.putString(UserController.USERNAME, email).apply();
        editor.putString(UserController.PASSWORD, password).apply();
        Navigator.toActivity(this, SplashActivity.class);
    }

    @Override
    public void onPasswordResetFailed(String errorMessage) {
        // Unlike registration failure, the errorMessage from the request is shown as given.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
}
