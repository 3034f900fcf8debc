// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.sdk;

import android.content.Context;

public class MonitoringInternalInitParams {
    public String getAccountId() {
        return null;
    }

    public String getAppInstallId() {
        return null;
    }

    public Context getApplicationContext() {
        return null;
    }
}
