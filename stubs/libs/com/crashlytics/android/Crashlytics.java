/*
 * Stand-in for Crashlytics (crash reporting is not rebuilt here): reports go to the log.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Each new Crashlytics, including one from the Builder, replaces the object that getInstance and
 * logException use.
 */
public class Crashlytics extends Kit {

    private static Crashlytics instance = new Crashlytics();

    public final CrashlyticsCore core;

    public Crashlytics() {
        this(new CrashlyticsCore());
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }

    /**
     * Real Crashlytics attaches the key to crash reports; this stub only writes key=value to the
     * info log.
     */
    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + "=" + value);
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
