/*
 * Signals that master keys were received, or failed to load with a reason.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface MasterkeyCallback {
    void onMasterkeysReceived();
    void onMasterkeysLoadingError(String reason);
}
