/*
 * Stand-in for Adobe's ADMS_Measurement (analytics is not rebuilt here): it takes the settings
 * and the tracking calls and sends nothing.
 */
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * Both sharedInstance overloads return one eagerly built instance and ignore the context; every
 * setter and tracking call has an empty body.
 */
public class ADMS_Measurement {

    private static final ADMS_Measurement INSTANCE = new ADMS_Measurement();

    public static ADMS_Measurement sharedInstance() {
        return INSTANCE;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        return INSTANCE;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setDebugLogging(boolean enabled) {
    }

    public void setSSL(boolean enabled) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }

    public void track(Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
    }

    public void trackLink(String linkURL, String linkType, String linkName,
                          Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
    }
}
