// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.sdk.callbacks;

import com.evdedex.monitoring.sdk.responses.LPSdeResponse;

public interface SdeCallback {
    void onSuccess(LPSdeResponse response);

    void onError(MonitoringErrorType errorType, Exception exception);
}
