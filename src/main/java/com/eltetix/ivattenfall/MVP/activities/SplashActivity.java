/*
 * Runs the app's start screen: it records which notification launched it, checks connectivity,
 * requests the app-init data and, depending on the reply, shows a forced-update or maintenance
 * dialog or plays a fade-in before routing onward. The route is chosen in layers: login when the
 * fixed cutoff time has passed or on a first login, otherwise a preload followed by a target
 * picked from the notification type, a "type" extra or the dashboard. onResume starts each
 * attempt, the app-init callback hands over to initView, and the animation's end listener hands
 * over to the preloader. onPause strips that listener, so an animation ending during or after a
 * pause cannot start the preload.
 */
package com.eltetix.ivattenfall.MVP.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.newrelic.agent.android.NewRelic;
import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.nointernet.NoInternetActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragAdviseActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.http.InternetHelperTask;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.Preloader;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.util.AppInitHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.NotificationType;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;

public class SplashActivity extends FragmentActivity {
    /**
     * Keeps the NULL notification id when the launch intent carries no extras.
     */
    private int fromNotificationId = NotificationType.NULL_NOTIFICATION.getId();
    /**
     * Derived from fromNotificationId in onCreate and read only in the preload success branch to
     * pick the target screen.
     */
    private NotificationType notType = NotificationType.NULL_NOTIFICATION;
    private static final String TAG = "SplashActivity";
    /**
     * Created by initView, so it stays null until an app-init success arrives; onPause checks for
     * that.
     */
    private AnimatorSet startAnimation;
    private ImageView blurredBg;
    /**
     * Counts app-init attempts; a reply acts only while its attempt is still the latest one.
     */
    private int appInitAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        blurredBg = (ImageView) findViewById(R.id.top_bg_holder);
        // Without extras the NULL id remains, so notType becomes NULL_NOTIFICATION and the later
        // routing falls through to the "type" extra or the dashboard.
        if (getIntent().getExtras() != null) {
            fromNotificationId = getIntent().getIntExtra(getString(R.string.FLAG_FROM_NOTIFICATION), NotificationType.NULL_NOTIFICATION.getId());
        }
        notType = NotificationType.fromInteger(fromNotificationId);
        // The id is written on every create, so a plain launch overwrites a value left by an
        // earlier notification launch with the NULL id.
        SharedPreferences.Editor editor = getSharedPreferences("notifications", Activity.MODE_PRIVATE).edit();
        editor.putInt(getString(R.string.FLAG_FROM_NOTIFICATION), fromNotificationId);
        editor.apply();
        Log.d(TAG, "onCreate test = "+ fromNotificationId);

        // start New Relic with logging disabled
        NewRelic.withApplicationToken(
                "YOUR_NEWRELIC_APP_TOKEN"
        ).withLoggingEnabled(false).start(this.getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        TrackingHelper.startActivity(this);
        TrackingHelper.trackAppState(getString(R.string.adms_state_splash));

        // A true "EXIT" extra ends the screen at once, skipping measurement setup, the
        // connectivity check and app init.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {
            TrackingHelper.configureAppMeasurement(this);
            // Without a connection the no-internet screen opens but this activity is not finished,
            // so it stays beneath it; because onResume repeats the whole check, coming back here
            // retries app init.
            if (!InternetHelperTask.isConnected(this)) {
                Navigator.toActivity(this, NoInternetActivity.class);
            } else {
                doAppInitCall();
            }

            // The nav-method link is tracked whatever the connectivity branch did, under the
            // notification navigation position and section.
            if (getIntent() != null && getIntent().getStringExtra("nav-method") != null) {
                String navMethod = getIntent().getStringExtra("nav-method");
                TrackingHelper.trackLink(navMethod,
                        getString(R.string.adms_navposn_notification),
                        getString(R.string.adms_section_notification),
                        getString(R.string.adms_section_notification));
            }
        }
    }

    /**
     * A successful reply stores the model in DataService before any branch, so the animation
     * listener can later read it through getAppInit; a failed one goes to login, which asks for
     * app init again.
     */
    private void doAppInitCall() {
        final int attempt = ++appInitAttempt;
        AppInitHelper.requestAppInit(this, new AppInitTransportModel.ResponseCallback() {
            @Override
            public void success(AppInitModel object) {
                if (attempt != appInitAttempt) {
                    return;
                }
                // The reply may arrive after the activity has begun finishing, and a dialog or
                // navigation started then would act on a screen that is going away.
                if (isFinishing()) {
                    return;
                }
                DataService.getInstance().setAppInit(object);
                // Force update takes precedence over maintenance: with both flags set only the
                // update dialog appears, and in either case initView is not reached, so the screen
                // stays on splash.
                if (object.isForceUpdate()) {
                    DialogToolkit.showForceUpdateDialog(SplashActivity.this);
                } else if (object.isUnderMaintenance()) {
                    DialogToolkit.showUnderMaintenanceDialogFromSplash(SplashActivity.this, object.getUnderMaintenanceTitle(), object.getUnderMaintenanceMessage());
                } else {
                    initView();
                }

            }

            @Override
            public void failed(String message) {
                if (attempt == appInitAttempt && !isFinishing()) {
                    goToLogin(getString(R.string.login_failed));
                }
            }
        });
    }

    /**
     * Builds the joint fade-in of background and logo, then chooses between going straight to
     * login and the animated preload path.
     */
    private void initView() {
        Log.d(TAG, "initView: ");
        Typefaces.setTypeFaces(this);
        ImageView logo = (ImageView) findViewById(R.id.nuon_logo);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(blurredBg, "alpha", 1f);
        ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(logo, "alpha", 1f);
        fadeIn.setDuration(1000);
        logoFadeIn.setDuration(1000);
        startAnimation = new AnimatorSet();
        startAnimation.play(logoFadeIn).with(fadeIn);
        // The set's own 1500 ms duration applies to both children in place of their 1000 ms, so
        // the end callback fires about 1000 + 1500 = 2500 ms after start.
        startAnimation.setStartDelay(1000);
        startAnimation.setDuration(1500);
        // Past the fixed millisecond cutoff, or on a first login, the screen goes straight to
        // login with an empty message; the animation is built but never started.
        if (System.currentTimeMillis() > 1564610400000L || UserController.getInstance().isFirstLogin(this)) {
            goToLogin("");
        } else {
            startAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d(TAG, "onAnimationEnd: ");
                    // The preload starts only when the app-init reply reports no active event;
                    // otherwise the listener only logs.
                    if (!DataService.getInstance().getAppInit().isEventActive()) {
                        Log.d(TAG, "onAnimationEnd: 3");

                        TrackingHelperWrapper.sendSplashActivitySuccess(getApplicationContext());

                        // Navigation waits for the preloader's callback, and both outcomes finish
                        // this screen, success through a destination screen and failure through
                        // goToLogin.
                        Preloader.getInstance().pageLoginDone(SplashActivity.this, new StatusListener() {
                            @Override
                            public void success() {
                                // A preload that reports success but leaves the product list empty
                                // is treated as a failure, so the user lands on login with the
                                // login_failed3 text instead of reaching a destination.
                                if (ProductController.getInstance().getProducts().size() == 0) {
                                    failed(SplashActivity.this.getString(R.string.login_failed3));
                                    return;
                                }

                                // The current caid is stored only here, that is only after a
                                // preload that produced at least one product.
                                LoginController.getInstance().updateStoredCaid(SplashActivity.this, UserController.getInstance().getCaid());

                                // Route priority: a notification type from onCreate wins, then a
                                // non-null "type" extra, then the dashboard; for example a
                                // NUON_NOTIFICATION launch opens TermijnBedragManagerActivity even
                                // when a "type" extra is also present.
                                if (notType != NotificationType.NULL_NOTIFICATION) {
                                    switch (notType) {
                                        case NUON_NOTIFICATION:
                                            Navigator.toActivity(SplashActivity.this, TermijnBedragManagerActivity.class);
                                            break;
                                        case LIVE_PERSON_NOTIFICATION:
                                            Navigator.toActivity(SplashActivity.this, ClientServiceActivity.class);
                                            break;
                                        // Any other non-NULL notification type falls back to the
                                        // dashboard.
                                        default:
                                            Navigator.toActivity(SplashActivity.this, MainActivity.class);
                                            break;
                                    }

                                } else if (getIntent().hasExtra("type") && getIntent().getStringExtra("type") != null) {
                                    // hasExtra plus the null check above make the extras and
                                    // typeMessage non-null here, which getClassByType needs
                                    // because it calls equals on its argument.
                                    String typeMessage = getIntent().getExtras().getString("type");
                                    Class<?> destination = getClassByType(typeMessage);
                                    Navigator.toActivity(SplashActivity.this, destination, getIntent().getExtras());
                                } else {
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity
                                    // instance instead of stacking a new one; only this default
                                    // route passes these flags.
                                    Navigator.toActivity(SplashActivity.this, MainActivity.class, null, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP});
                                }
                                // Every success route finishes splash after navigating so back
                                // does not return here, and the fade pair replaces the default
                                // transition.
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }

                            @Override
                            public void failed(String message) {
                                Log.d(TAG, "failed: ");
                                // The failure is tracked as a login funnel error carrying the
                                // preloader's message, which is then forwarded to login.
                                TrackingHelper.trackFunnelError(getString(R.string.adms_state_splash),
                                        getString(R.string.adms_funnel_login),
                                        message);
                                goToLogin(message);
                            }
                        });

                    }
                }

            });
            startAnimation.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingHelper.stopActivity();
        appInitAttempt++;
        // Listeners are removed before end(), because end() jumps the animation to its final state
        // and would otherwise run onAnimationEnd and start the preload while paused.
        if (startAnimation != null) {
            startAnimation.removeAllListeners();
            startAnimation.end();
            startAnimation.cancel();
        }
    }

    /**
     * The message travels in the "message" extra: empty from the direct login path, the
     * preloader's text after a failed preload; finish keeps splash out of the back stack.
     */
    public void goToLogin(String message) {
        Log.d(TAG, "goToLogin: ");
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        Navigator.toActivity(this, LoginActivity.class, bundle);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Maps the "type" extra to a screen: "1" and "3" open InvoiceActivity, "2" and "7"
     * MeterReadingActivity, "6" or "66" SavingGoalActivity, "advice" TermijnBedragAdviseActivity,
     * and "0", "4" or any other string such as "5" give MainActivity. The argument must be
     * non-null.
     */
    private Class<?> getClassByType(String type) {
        if (type.equals("advice"))
            return TermijnBedragAdviseActivity.class;
        if (type.equals("1"))
            return InvoiceActivity.class;
        if (type.equals("3"))
            return InvoiceActivity.class;
        if (type.equals("2"))
            return MeterReadingActivity.class;
        if (type.equals("6") || type.equals("66"))
            return SavingGoalActivity.class;
        if (type.equals("0"))
            return MainActivity.class;
        if (type.equals("4"))
            return MainActivity.class;
        if (type.equals("7"))
            return MeterReadingActivity.class;
        else
            return MainActivity.class;
    }

}
