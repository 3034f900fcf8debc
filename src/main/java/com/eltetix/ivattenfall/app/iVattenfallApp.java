/*
 * Tracks the app's process-wide state and activity lifecycle, and decides when a return to the
 * foreground should trigger a new app-init request. onCreate registers the class as its own
 * lifecycle listener, starts the crash-reporting and monitoring SDKs, and publishes the
 * application context and instance through static fields. Every lifecycle callback bumps a counter
 * that is only used for logging. A separate background check runs when callers invoke
 * stopForceUpdateCall and later startAppInitCall: the first arms a timer that raises
 * wasInBackground after 2.5 s, and the second requests app init if the flag is set, then disarms
 * the timer.
 */
package com.eltetix.ivattenfall.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.newrelic.agent.android.NewRelic;
import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountAddressDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interactor.core.UserInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountAddressDataInteractor;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.util.AppInitHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class iVattenfallApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "iVattenfallApp";
    /**
     * Assigned as the last step of onCreate, so it is null for any code that runs before then.
     */
    public static iVattenfallApp instance;

    /**
     * Starts true, so the very first startAppInitCall always requests app init. The TimerTask sets
     * it to true on the Timer's own thread, and stopActivityTransitionTimer sets it to false.
     */
    public boolean wasInBackground = true;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2500;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    /**
     * These counts add up from process start and are never reset. They feed getStatus for logging
     * and the stopped-versus-started comparison in onActivityStopped.
     */
    private int createdCount;
    private int startedCount;
    private int resumedCount;
    private int pausedCount;
    private int stoppedCount;
    private int saveInstanceStateCount;
    private int destroyedCount;


    /**
     * Holds the application context rather than an activity, so it does not keep any activity
     * alive. getContext returns null until onCreate has run.
     */
    private static Context appContext;

    public iVattenfallApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate: " + getStatus());

        // Registering before any activity is created means the callbacks below also fire for the
        // first launched activity.
        registerActivityLifecycleCallbacks(this);

        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .build())
                .build(), new Crashlytics(), new Answers());

        // init New Relic with logging disabled
        NewRelic.withApplicationToken(
                "YOUR_NEWRELIC_APP_TOKEN"
        )
                .withLoggingEnabled(false)
                .start(this.getApplicationContext());

        appContext = getApplicationContext();

        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
        // loaded by the time onCreate and the SDK setup run.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return appContext;
    }


    /*
    APPLICATIONLIFECYCLECALLBACKS
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;

        Log.d(TAG, activity.getLocalClassName() + " " + savedInstanceState + " onActivityCreated: " + getStatus());

        Log.d(TAG, "onCreate: is new");

        // A restored activity with corrupt product data restarts the app from the splash screen
        if (savedInstanceState != null
                && ProductController.getInstance().productsAreCorrupt()) {
            activity.finishAffinity();
            Intent startIntent = new Intent(this, SplashActivity.class);
            // NEW_TASK is needed because startActivity is called on the Application, not on an
            // Activity. CLEAR_TOP drops anything above an existing splash instance.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivityStarted: " + getStatus());
    }

    /**
     * Gated by the timer flag. Example: stopForceUpdateCall at t=0 and this call at t=1000 ms
     * cancels the pending task and requests no init. The same call at t=3000 ms finds the flag set
     * and requests init. Either way the flag ends up false.
     */
    public void startAppInitCall(Activity activity) {
        if (wasInBackground) {
            AppInitHelper.requestAppInit(activity);
        }
        stopActivityTransitionTimer();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivityResumed: " + getStatus());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivityPaused: " + getStatus());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivityStopped: " + getStatus());

        // Because both counters are cumulative, equality means every activity that was ever
        // started has also stopped, so none is visible. This branch only logs and does not touch
        // wasInBackground.
        if (stoppedCount == startedCount) {
            Log.d(TAG, "onActivityStopped: in background");
        }
    }

    /**
     * Only arms the background timer. A later startAppInitCall decides whether the gap was long
     * enough.
     */
    public void stopForceUpdateCall() {
        startActivityTransitionTimer();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        saveInstanceStateCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivitySaveInstanceState: " + getStatus());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        destroyedCount++;
        Log.d(TAG, activity.getLocalClassName() + " onActivityDestroyed: " + getStatus());
    }

    /**
     * Produces created-started-resumed-paused-stopped-saved-destroyed, for example "2-2-1-0-0-0-0"
     * after two creates and starts and one resume.
     */
    private String getStatus() {
        return createdCount + "-" + startedCount + "-" + resumedCount + "-" + pausedCount + "-" + stoppedCount + "-" + saveInstanceStateCount + "-" + destroyedCount;
    }

    /**
     * starts detection of app going to background
     */
    public void startActivityTransitionTimer() {
        Log.d(TAG, "startActivityTransitionTimer: START");

        // A new Timer is built on each call because a cancelled java.util.Timer throws
        // IllegalStateException if asked to schedule again.
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * Stops detection of app going to background.
     */
    public void stopActivityTransitionTimer() {
        Log.d(TAG, "startActivityTransitionTimer: STOP");

        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        // Cleared even when no timer was ever armed, so a call here always marks the app as being
        // in the foreground.
        this.wasInBackground = false;
    }


    /*
    INTERACTORS
     */
    public AccountAddressDataInteractor getInteractor() {
        // Builds a new interactor and its dependencies on every call; nothing is cached.
        return new AccountAddressDataInteractorNonStorage(new UserInteractorNonStorage(), new ResourceImpl(this));
    }
}
