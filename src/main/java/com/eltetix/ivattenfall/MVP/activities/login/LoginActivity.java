/*
 * Runs the login screen. It wires the email/password form and help links, can show a paged
 * overlay, and carries out the sign-in sequence. A login tap first makes sure app init has run; if
 * it has not, it requests app init and re-clicks the login button when the request succeeds. It
 * then validates the form and calls LoginController.doLogin. On success it stores the credentials,
 * resets the chat session when the caid changes, and hands over to Preloader.pageLoginDone, whose
 * listener picks the next activity from first-login state, a saved or passed-in notification type,
 * and the consent mandate status. Each failure goes through showLoginOnFail, which adds an
 * ErrorFragment over layout_login_root.
 */
package com.eltetix.ivattenfall.MVP.activities.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.eltetix.ivattenfall.MVP.activities.consent.ConsentActivity;
import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.CustomPagerAdapter;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.introduction.IntroductionActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.ProfileController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.fragment.RegistrationFragment;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.Preloader;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.util.AppInitHelper;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.NotificationType;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    private final static String TAG = "LoginActivity";
    /**
     * Request code shared by the call dialog, doCallAction and onRequestPermissionsResult; the
     * result handler reacts only to this value.
     */
    private static final int CALLPHONEPERMISSIONID = 0x01;
    private String emailForgotUrl = "https://portal.example/system/e-mailadres-vergeten.jsp?ct_orig_uri=%2Fsystem%2Flogin.jsp";
    /**
     * Opened with an ACTION_VIEW intent when the forgot-password text is tapped.
     */
    private String passwordForgotUrl = "https://accounts.example/iamng/nlb2c/usapi/forgot-password?subscription-key=YOUR_SUBSCRIPTION_KEY";

    /**
     * Set in initView and read by startLogin each time a login runs.
     */
    private EditText editEmail;
    private EditText editPassword;
    /**
     * Also clicked from code by the app-init success callback, so the whole onClick to startLogin
     * path runs again.
     */
    private LinearLayout loginButton;
    /**
     * Holds the latest view from showConfirmation so that hideConfirmation can animate and detach
     * it; a second showConfirmation replaces the reference.
     */
    private RelativeLayout confView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every control under
        // the content root.
        setContentView(R.layout.fragment_login);

        // android.R.id.content is the frame that setContentView filled; initView casts it to
        // ViewGroup for the typeface pass.
        initView(getWindow().findViewById(android.R.id.content));
        //Check if we need to show the NINA screen.
        if (System.currentTimeMillis() > 1564610400000L || UserController.getInstance().isFirstLogin(this)) {
            // Once the current time passes the fixed epoch-millisecond cutoff, the overlay shows
            // on every launch; before that it shows only while the user has not yet logged in.
            showNina();
        }
        // Splash hands a failed preload's text over in "message" (empty on its direct route).
        String message = getIntent().getStringExtra("message");
        // A null extra means the activity was started without "message", and an empty one is
        // skipped, so only non-empty text opens the error overlay with the login link enabled.
        if (message != null && !message.isEmpty()) {
            showLoginOnFail(message, true);
        }
    }


    //Function to show the NINA pager navigator
    private void showNina() {
        TrackingHelper.trackAppState(getString(R.string.adms_state_nina));
        // If the container is absent the overlay stays hidden, but the pager below is still set
        // up.
        View view = findViewById(R.id.ninacontainer);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        final ViewPager mViewpager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter gets a single listener that routes each page button by view id; ids not
        // listed in the switch are ignored.
        mViewpager.setAdapter(new CustomPagerAdapter(this, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.descContentPageOne:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/#/mn/mijn-verbruik?cmp=OFF-126-4972")));
                        break;
                    case R.id.continueNinaButton:
                        // Index 1 is the second page of the pager.
                        mViewpager.setCurrentItem(1);
                        break;
                    case R.id.downloadNinaButton:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_download));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.nuon.android.futurestreet&referrer=utm_source%3DMijnNuon%26utm_campaign%3DDecom%2520Mijn%2520Nuon"));
                        // NEW_TASK lets the store intent open in a task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case R.id.moreAboutNinaButton:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_mynuon_moreabout_open));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.energy.example/service/nina/")));
                        break;
                    case R.id.closeIconWhite:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_mynuon_close));
                        View container = findViewById(R.id.ninacontainer);
                        if (container != null) {
                            // Hiding the container only changes visibility; the pager and its
                            // adapter stay in place.
                            container.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }));
    }

    /**
     * Initialize UI controls
     */
    private void initView(View view) {
        // RobotoLight is applied to the whole view tree first, so the RobotoRegular call on
        // login_first afterwards overrides just that one heading.
        Typefaces.setTypefaces((ViewGroup) view, Typefaces.RobotoLight);

        TextView loginFirst = (TextView) view.findViewById(R.id.login_first);
        loginFirst.setTypeface(Typefaces.RobotoRegular);

        editEmail = (EditText) view.findViewById(R.id.edit_login_email);
        editPassword = (EditText) view.findViewById(R.id.edit_login_password);
        loginButton = (LinearLayout) view.findViewById(R.id.btn_login);
        TextView forgotPassword = (TextView) view.findViewById(R.id.text_forgot_password);
        TextView forgotUsername = (TextView) view.findViewById(R.id.text_forgot_username);
        TextView registerNuon = (TextView) view.findViewById(R.id.text_register);

        // All four controls share this activity as listener, and onClick tells them apart by view
        // id.
        loginButton.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        forgotUsername.setOnClickListener(this);
        registerNuon.setOnClickListener(this);
    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_login:
                startLogin();
                break;

            case R.id.text_forgot_password:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(passwordForgotUrl));
                startActivity(intent);

                break;
            case R.id.text_forgot_username:

                // The dialog receives CALLPHONEPERMISSIONID, so a permission request it makes
                // comes back through onRequestPermissionsResult with that code.
                DialogToolkit.showCallDialog(this, getString(R.string.forget_username_first), getString(R.string.forgot_username_customer_service),  getString(R.string.client_service_call_phonenumber), getString(R.string.forgot_username_call_now), CALLPHONEPERMISSIONID);



                break;
            case R.id.text_register:
                // The registration tap sends the same login-success tracking event used elsewhere
                // before the registration form opens.
                TrackingHelperWrapper.sendLoginSuccess(this);
                // The progress dialog is shown and hidden around building the fragment, before the
                // transaction is committed.
                ProgressDialogToolkit.show(this);
                RegistrationFragment registrationFragment = new RegistrationFragment();
                registrationFragment.setIsNewRegistration(true);
                ProgressDialogToolkit.hide();

                // loadFragment replaces the root content and adds a back-stack entry, so Back
                // returns to the login form.
                loadFragment(registrationFragment, getString(R.string.tag_registration_fragment));

                break;
        }
    }


    /**
     * Handle callback from asking for permission
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: ");
        // Only CALLPHONEPERMISSIONID is handled; any other request code falls through with no
        // effect.
        switch (requestCode) {
            case CALLPHONEPERMISSIONID: {
                // Permissions and grant results are read in parallel. The first granted CALL_PHONE
                // triggers doCallAction, and the break stops the scan, so each result starts at
                // most one call. For example, [CALL_PHONE] with [GRANTED] calls doCallAction,
                // which now passes its check and starts ACTION_CALL. A denial does nothing.
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.CALL_PHONE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        doCallAction();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Check if right permission is set and make call
     *
     */
    private void doCallAction(){
        // If call permission is missing request it, otherwise start the call action
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: its answer arrives in onRequestPermissionsResult under
            // the same code, which calls this method again once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, CALLPHONEPERMISSIONID);
        }else{
            // The phone-number string resource is parsed as the call URI as it stands.
            Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.client_service_call_phonenumber)));
            startActivity(callintent);
        }
    }


    /**
     * Hide keyboard when touching outside edit text area
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before super dispatches the event, so only touches that begin while an
        // EditText has focus are considered.
        View v = getCurrentFocus();
        // The result of super is returned unchanged; hiding the keyboard never consumes the event.
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates, so it can
            // be compared with getLeft/getRight. Example: the view sits at screen x 100 with left
            // 20, and a touch lands at raw x 150, giving x = 150 + 20 - 100 = 70. That is inside
            // the view if its right edge is beyond 70.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Acts only when the finger lifts outside the focused field's bounds; touches inside
            // the field leave the keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The focused view is read again here; the check above makes sure a view still has
                // focus after the touch.
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }



    /**
     * Start login with nuon server
     */
    private void startLogin() {
        // Generate new session if app was never inited

        if(!DataService.getInstance().getAppInit().isHasBeenInitted()) {
            // The callback built by generateAppInitCallback decides what happens after the
            // asynchronous init request.
            AppInitHelper.requestAppInit(this, this.generateAppInitCallback());
            // Returning here is needed: the app-init success callback stores the new model and
            // clicks the login button again, so this method re-runs once the session exists. If
            // app init fails, an error is shown and the user has to tap again.
            return; // Do not login since we need to refresh sessionid...
        }
        // The login event is sent before validation, so invalid attempts are tracked as well.
        TrackingHelperWrapper.sendLoginEvent(this);

        // The email is lowercased before validation and before it is sent; the password is used
        // exactly as typed.
        final String email = editEmail.getText().toString().toLowerCase();
        final String password = editPassword.getText().toString();
        // A validation failure shows the error with the login link disabled, and no network
        // request is made.
        if(!FormValidator.validate(this, email, password)) {
            this.showLoginOnFail(getString(R.string.login_validation_error), false);
            return;
        }

        // runOnUiThread keeps the progress dialog on the UI thread, whichever thread reached this
        // point through callOnClick.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogToolkit.show(LoginActivity.this, getString(R.string.progress_login));
            }
        });
        LoginController.getInstance().doLogin(LoginActivity.this, email, password, new LoginCallback() {
            @Override
            public void onLoginSucces() {
                // The caid is read after the login succeeds and passed on to storage and
                // setupEvdeDex. Navigation is left to the preloader's status listener, which runs
                // last.
                LoginController.getInstance().updateStoredCredentials(LoginActivity.this, email, password, UserController.getInstance().getCaid());
                UserController.getInstance().loginSuccess(email);
                setupEvdeDex(UserController.getInstance().getCaid());
                Preloader.getInstance().pageLoginDone(LoginActivity.this, generateLoginStatusListener());
            }

            @Override
            public void onLoginFailed(String message) {
                // The server's message is not shown; the generic login_failed text is displayed on
                // the UI thread instead.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginOnFail(getString(R.string.login_failed), true);
                    }
                });
            }
        });
    }

    /**
     * App Init callback
     * @return
     */
    private AppInitTransportModel.ResponseCallback generateAppInitCallback() {
        return new AppInitTransportModel.ResponseCallback() {

            @Override
            public void success(AppInitModel model) {
                // The model is stored before the re-click, so the next startLogin reads this model
                // in its init check.
                DataService.getInstance().setAppInit(model);
                // callOnClick goes through onClick to startLogin again, this time past the init
                // guard if the stored model reports that it is initted.
                loginButton.callOnClick();
            }

            @Override
            public void failed(String message) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed app init shows the generic login error with the link enabled;
                        // the user must tap login again.
                        showLoginOnFail(getString(R.string.login_failed), true);
                    }
                });
            }
        };
    }

    /**
     * Login callback
     * @return
     */
    private StatusListener generateLoginStatusListener() {
        return new StatusListener() {
            @Override
            public void success() {
                // The intent stays null when the first-login branch runs, because that branch
                // starts its own activity later; the null check at the end then skips navigation.
                Intent intent = null;
                NotificationType notificationType = NotificationType.NULL_NOTIFICATION;
                // An account with no products is routed through this listener's own failed
                // handler, so it ends on the error overlay and never navigates.
                if(ProductController.getInstance().getProducts().size() == 0) {
                    this.failed(getString(R.string.login_failed3));
                    return;
                }
                // The newuser flag is set to true on every successful login.
                getSharedPreferences("notifications",MODE_PRIVATE).edit().putBoolean("newuser", true).apply();
                // A notification type already saved in preferences takes precedence over intent
                // extras. An extra is copied into preferences only when nothing is saved yet, so
                // it survives until a branch removes it.
                if (getSharedPreferences("notifications", MODE_PRIVATE).contains(getString(R.string.FLAG_FROM_NOTIFICATION))) {
                    notificationType = NotificationType.fromInteger(getSharedPreferences("notifications", MODE_PRIVATE).getInt(getString(R.string.FLAG_FROM_NOTIFICATION), NotificationType.NULL_NOTIFICATION.getId()));
                }else{
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        if(extras.containsKey(getString(R.string.FLAG_FROM_NOTIFICATION))){
                            // If the extra is missing, this defaults to the NULL_NOTIFICATION id.
                            int notification = getIntent().getIntExtra(getString(R.string.FLAG_FROM_NOTIFICATION), NotificationType.NULL_NOTIFICATION.getId());
                            notificationType = NotificationType.fromInteger(notification);
                            getSharedPreferences("notifications",MODE_PRIVATE).edit().putInt(getString(R.string.FLAG_FROM_NOTIFICATION), notificationType.getId()).apply();
                        }
                    }
                }

                // The first-login check comes before notification routing, so a notification is
                // not acted on during a first login, though a saved one stays stored for later.
                if(UserController.getInstance().isFirstLogin(LoginActivity.this)){
                    //If first login
                    ProfileController.getInstance().getProfile(LoginActivity.this, new StatusListener() {
                        @Override
                        public void success() {
                            //We finished profile retrieval, how did it go?
                            if(ProfileController.getInstance().getProfile().isEmpty() && !(UserController.getInstance().getUser().isBusiness() && MeterController.getInstance().hasOnlySmartReader())){
                                //Empty profile, probably after timeout, so ask to fill in profile
                                startActivityForResult(new Intent(LoginActivity.this, IntroductionActivity.class), 6);
                            }else {
                                //Profile was good so set logged in and continue
                                UserController.getInstance().setHasLoggedInOnce(LoginActivity.this);
                                Intent intent = new Intent();
                                // A mandate status with ordinal 0 goes to the dashboard; any other
                                // value opens ConsentActivity first.
                                if(ConsentController.getInstance().mandateStatus.ordinal() == 0){
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                }else {
                                    intent.setClass(LoginActivity.this, ConsentActivity.class);
                                }
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void failed(String message) {
                            //We got no reply, due to events like timeout, lets just start the app
                            startActivityForResult(new Intent(LoginActivity.this, MainActivity.class), 6);
                        }
                    }, ForbiddenHelper.getForbiddenCallback(LoginActivity.this));
                } else if (notificationType != NotificationType.NULL_NOTIFICATION){
                    switch (notificationType){
                        case NUON_NOTIFICATION:
                            intent = new Intent(LoginActivity.this, TermijnBedragManagerActivity.class);
                            break;
                        case LIVE_PERSON_NOTIFICATION:
                            // The EvdeDex notification is consumed once. The NUON notification
                            // stays saved and keeps routing later logins to
                            // TermijnBedragManagerActivity.
                            getSharedPreferences("notifications",MODE_PRIVATE).edit().remove(getString(R.string.FLAG_FROM_NOTIFICATION)).apply();
                            intent = new Intent(LoginActivity.this, ClientServiceActivity.class);
                            break;
                        // Any other notification type falls back to the dashboard.
                        default: // Default is dashboard
                            intent = new Intent(LoginActivity.this, MainActivity.class);
                            break;
                    }
                }else {
                    // Default is dashboard
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                }

                // The intent is null only when the first-login branch has taken over navigation.
                if(intent != null) {
                    // CLEAR_TOP, together with request code 6, is used for every navigation
                    // started from this point.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 6);
                }

            }

            @Override
            public void failed(String message) {
                Log.e(TAG, "failed: ");
                // Preloader failures and the no-products case both end here, showing their message
                // with the login link enabled.
                LoginActivity.this.showLoginOnFail(message, true);
            }
        };
    }

    /**
     * Show popup with error message for failed login and retry button
     *
     * @param msg
     */
    private void showLoginOnFail(String msg, boolean enableLoginLink) {
        // Steps run in a fixed order: track the error, hide any progress dialog, then show the
        // overlay, so the dialog never covers the error.
        Log.d(TAG, "showLoginOnFail: ");
        TrackingHelperWrapper.trackLoginError(this, msg);
        ProgressDialogToolkit.hide();
        showErrorMessage(msg, null, enableLoginLink);
    }

    public void showErrorMessage(String errorMsg, ErrorFragment.OnDismissListener onDismissListener, boolean enableLoginLink) {
        Log.d(TAG, "showErrorMessage isFinishing() = " + LoginActivity.this.isFinishing() + "");

        // Skipped while the activity is finishing; commitAllowingStateLoss lets the commit go
        // through even after state is saved, and the fragment is lost if the state is restored.
        if (!isFinishing()) {
            ErrorFragment errorFragment = new ErrorFragment();
            errorFragment.setCallback(onDismissListener);
            errorFragment.setInstruction(errorMsg);
            errorFragment.setEnableLinkButton(enableLoginLink);
            // The fragment is added rather than replacing content, so the form stays underneath,
            // and its back-stack entry lets Back dismiss the error.
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(getString(R.string.tag_error_fragment))
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.layout_login_root, errorFragment, getString(R.string.tag_error_fragment))
                    .commitAllowingStateLoss();
        }
    }

    public void showErrorMessage(String errorMsg, ErrorFragment.OnDismissListener onDismissListener) {
        // This overload keeps the login link disabled.
        showErrorMessage(errorMsg, onDismissListener, false);
    }

    public void showConfirmation(String msg) {
        // The view is inflated with a null parent, so its layout params are set explicitly below.
        RelativeLayout viewOfLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.fragment_confirmation, null);
        TextView instructionText = (TextView) viewOfLayout.findViewById(R.id.text_confirmation);
        instructionText.setTypeface(Typefaces.RobotoLight);
        instructionText.setText(msg);

        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewOfLayout.setLayoutParams(parms);

        float dp = getResources().getDisplayMetrics().density;
        // The 20dp top padding is converted to pixels; at density 2.0 that is 40 px.
        viewOfLayout.setPadding(0, (int) (20 * dp), 0, 0);

        this.confView = viewOfLayout;

        ViewGroup layoutRoot = (ViewGroup) findViewById(R.id.layout_login_root);
        layoutRoot.addView(viewOfLayout);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_show_from_top);
        // With fill-after enabled, the view stays at the animation's end position.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        viewOfLayout.startAnimation(animation);

        // After 5000 ms hideConfirmation runs. If two confirmations are shown, both timers fire
        // and each hides whatever confView holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideConfirmation();

            }
        }, 5000);
    }

    public void hideConfirmation() {
        if (this.confView != null) {
            final ViewGroup parentView = (ViewGroup) this.confView.getParent();
            final View view = this.confView;

            // A null parent means the view is already detached, so nothing happens.
            if (parentView != null) {
                // The hide animation runs first, and the view is detached once it has ended.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_hide_from_top);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // Removal is posted to the parent's queue instead of being done inside the
                        // animation callback, which defers the change to the view tree.
                        parentView.post(new Runnable() {
                            @Override
                            public void run() {
                                // confView keeps its reference, so a later hide finds no parent
                                // and does nothing.
                                parentView.removeView(view);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });

                this.confView.startAnimation(animation);
            }
        }
    }

    /**
     * Handle fixing the live-person chat after new login's
     *
     * @param newCaid
     */
    private void setupEvdeDex(String newCaid) {
        // EvdeDex is logged out only when a different caid logs in. The first login ever, or
        // the same user again, keeps the existing chat session. The new caid is always stored
        // afterwards.
        if (getSharedPreferences("evdedex", MODE_PRIVATE).contains("lastcaid")) {
            // The "" default cannot apply here, because the key was checked just above.
            String lastCaid = getSharedPreferences("evdedex", MODE_PRIVATE).getString("lastcaid", "");
            // A different caid, including a null one, counts as a new user and triggers the
            // logout.
            if (!lastCaid.equals(newCaid)) {
                // NEW USER
                EvdeDex.logOut(this, getString(R.string.lp_brand_id), getString(R.string.lp_app_id), new LogoutEvdeDexCallback() {
                    @Override
                    public void onLogoutSucceed() {
                        Log.d(TAG, "Logout succesful");
                    }

                    @Override
                    public void onLogoutFailed() {
                        Log.d(TAG, "Logout failed");
                    }
                });
            }
        }
        // apply writes asynchronously, and the caid is saved whether or not a logout ran.
        getSharedPreferences("evdedex", MODE_PRIVATE).edit().putString("lastcaid", newCaid).apply();
    }

    /**
     * Open fragment overlay
     */
    private void loadFragment(Fragment fragmentToAdd, String tag) {
        // Uses slide-in/slide-out animations for entering and exiting, plus their pop counterparts
        // for Back, and replaces any fragment in layout_login_root under the given tag.
        this.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.layout_login_root, fragmentToAdd, tag)
                .addToBackStack(tag)
                .commit();
    }
}
