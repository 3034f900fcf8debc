// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.sdk.callbacks;

public enum MonitoringErrorType {
    NOT_INITIALIZED, NO_NETWORK, REQUEST_ERROR
}
