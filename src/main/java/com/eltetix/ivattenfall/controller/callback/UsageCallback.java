/*
 * Signals completion with a unit string, or failure with a message.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface UsageCallback {
    void onFinished(String unit);
    void onFailed(String msg);
}
