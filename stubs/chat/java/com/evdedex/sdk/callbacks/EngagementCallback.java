// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.sdk.callbacks;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public interface EngagementCallback {
    void onError(MonitoringErrorType errorType, Exception exception);
}
