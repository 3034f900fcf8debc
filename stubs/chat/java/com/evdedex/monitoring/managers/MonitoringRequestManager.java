// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.managers;

import android.content.Context;

import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.cache.MonitoringParamsCache;

/**
 * Requests wait for the service domains; no domain service answers the stand-in, so none is sent.
 */
public class MonitoringRequestManager {
    public MonitoringRequestManager(String brandId, MonitoringParamsCache paramsCache) {
    }

    public void csdsDependantRequest(Context context, Command request, Object callback) {
    }
}
