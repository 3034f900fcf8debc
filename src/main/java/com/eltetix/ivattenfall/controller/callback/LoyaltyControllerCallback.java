/*
 * Signals that loyalty data arrived, or failed to load with a reason.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface LoyaltyControllerCallback {
    void onReceiveLoyalty();
    void onLoyaltyLoadingError(String reason);
}
