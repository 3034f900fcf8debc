/*
 * Stand-in for Crashlytics' CrashlyticsCore (crash reporting is not rebuilt here): a reported
 * exception goes to the log.
 */
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
