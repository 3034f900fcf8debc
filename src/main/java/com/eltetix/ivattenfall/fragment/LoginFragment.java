/*
 * Hosts the native login form, which collects an email and password and makes sure app
 * initialisation data exists. It then validates the form and hands the credentials to
 * LoginController, reporting the outcome to the public StatusListener. The host activity stored in
 * onAttach serves as the context for controllers, dialogs and UI-thread posts. A successful login
 * stores the credentials with the user's caid and marks the user as logged in before notifying the
 * listener, and preload errors passed in the arguments appear as a dialog when the view is built.
 */
package com.eltetix.ivattenfall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.util.AppInitHelper;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

/**
 * Fragment holding the custom login page
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";

    private EditText editEmail;
    private EditText editPassword;
    private FragmentActivity context;

    /**
     * Records which recovery link was tapped last: true for the password link, false for the
     * username link.
     */
    protected boolean forgottenPasswordNOTUsernameState;

    /**
     * Receives the outcome of each attempt; the login callbacks check it for null before
     * notifying.
     */
    public StatusListener listener;

    private int step = 0;
    /**
     * Set when a validated attempt starts and cleared when that attempt fails.
     */
    private boolean isLoggingIn = false;

    private boolean initialLoginPageComplete = false;
    /**
     * Set once the user submits a form that passes validation.
     */
    private boolean userSubmittedLoginData = false;

    private int redirects = 0;
    private int maxSteps = 7;

    private Handler timeoutHandler = null;
    private Runnable timeoutRunnable = null;

    public LoginFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        if (view != null)
            initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps the activity as a FragmentActivity, so the host must be one or this cast throws.
        context = (FragmentActivity) activity;

        // Tracks the login screen state when the fragment attaches rather than on resume, so it is
        // sent once per attachment.
        TrackingHelper.trackAppState(getString(R.string.adms_state_login));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the redirect and step counters every time the fragment resumes.
        redirects = 0;
        step = 0;
    }

    /**
     * Init views at Fragment creation
     */
    private void initView(View view) {

        Typefaces.setTypefaces((ViewGroup) view, Typefaces.RobotoLight);

        TextView loginFirst = (TextView) view.findViewById(R.id.login_first);
        loginFirst.setTypeface(Typefaces.RobotoRegular);

        editEmail = (EditText) view.findViewById(R.id.edit_login_email);
        editPassword = (EditText) view.findViewById(R.id.edit_login_password);

        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                getActivity().onBackPressed();
            }
        });

        final LinearLayout loginButton = (LinearLayout) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                TrackingHelperWrapper.sendLoginEvent(context);

                // The username is lowercased before the login request, while the password is sent
                // exactly as typed.
                String username = editEmail.getText().toString().toLowerCase();
                String password = editPassword.getText().toString();
                // Login needs app initialisation data. If it has not been loaded yet, it is
                // requested first, stored, and the button click is replayed from the success
                // callback, so the replayed click repeats this check before doLogin runs.
                if (!DataService.getInstance().getAppInit().isHasBeenInitted()) {
                    AppInitHelper.requestAppInit(context, new AppInitTransportModel.ResponseCallback() {
                        @Override
                        public void success(AppInitModel appInit) {
                            DataService.getInstance().setAppInit(appInit);
                            loginButton.callOnClick();
                        }

                        @Override
                        public void failed(String message) {
                            if (!isAdded() || getActivity() == null) return;
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.failed(getString(R.string.login_failed));
                                    }
                                }
                            });
                        }
                    });

                    // Returns without logging in, leaving the attempt to the click that is
                    // replayed after initialisation succeeds.
                    return;
                }
                doLogin(username, password);
            }
        });

        View forgotPassword = view.findViewById(R.id.text_forgot_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingHelperWrapper.sendOnPasswordForgotten(context);
                forgottenPasswordNOTUsernameState = true;
            }
        });

        View forgotUsername = view.findViewById(R.id.text_forgot_username);
        forgotUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackingHelperWrapper.sendOnEmailForgotten(context);
                forgottenPasswordNOTUsernameState = false;
            }
        });
        // An isPreloadError argument opens a dialog when the view is built. The value "no active
        // contract" shows the no-active-customer text, and any other non-null value shows the
        // missing-dashboard-data text.
        if (getArguments() != null) {
            String errorType = getArguments().getString("isPreloadError");
            if (errorType != null) {
                if (errorType.equals("no active contract")) {
                    DialogToolkit.showLoginFailedDialog(context, getString(R.string.error_no_active_customer_body));
                } else {
                    DialogToolkit.showLoginFailedDialog(context, getString(R.string.error_missing_dashboard_data));
                }
            }
        }

    }

    /**
     * Trigger a login attempt against the backend.
     */
    private void doLogin(final String username, final String password) {
        // FormValidator.validate receives the activity along with both fields, and only a passing
        // form reaches the controller.
        if (FormValidator.validate(context, username, password)) {
            userSubmittedLoginData = true;
            isLoggingIn = true;
            // The progress dialog is shown through runOnUiThread on the stored activity, and the
            // failure path hides it again.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogToolkit.show(context, getString(R.string.progress_login));
                }
            });

            LoginController.getInstance().doLogin(context, username, password, new LoginCallback() {
                @Override
                public void onLoginSucces() {

                    // Ignores the result if the fragment has been detached in the meantime,
                    // because getString and the fragment's activity would no longer be available.
                    if (getActivity() == null || !isAdded()) return;

                    // Saves the credentials together with the caid from UserController, then
                    // records the username as logged in.
                    LoginController.getInstance().updateStoredCredentials(context, username, password, UserController.getInstance().getCaid());
                    UserController.getInstance().loginSuccess(username);

                    if (listener != null) {
                        listener.success();
                    }
                }

                @Override
                public void onLoginFailed(String error) {

                    if (!isAdded() || getActivity() == null) return;

                    // Hides the progress dialog and clears isLoggingIn to mark the attempt as
                    // finished.
                    ProgressDialogToolkit.hide();
                    isLoggingIn = false;
                    // Notifies the listener on the UI thread with the generic login_failed text,
                    // so the error string from the controller is not passed on.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.failed(getString(R.string.login_failed));
                            }
                        }
                    });
                }
            });
        } else {
            // A form that fails validation reports login_validation_error to the listener without
            // contacting the controller.
            listener.failed(getString(R.string.login_validation_error));
        }
    }

}
