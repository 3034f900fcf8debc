// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.network.http.requests;

import android.content.Context;

import com.evdedex.monitoring.Command;
import com.evdedex.sdk.MonitoringParams;
import com.evdedex.sdk.callbacks.EngagementCallback;

public class GetEngagementRequest implements Command {
    public GetEngagementRequest(Context context, String consumerId, MonitoringParams monitoringParams, EngagementCallback callback) {
    }

    @Override
    public void execute() {
    }
}
