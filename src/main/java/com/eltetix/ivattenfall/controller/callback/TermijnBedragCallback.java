/*
 * Reports receipt of the current and advice values and sending of the TermijnBedrag, each with an
 * error-message counterpart, plus an advice show status string.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface TermijnBedragCallback {
    void onCurrentReceived();
    void onCurrentRequestError(String message);
    void onAdviceReceived();
    void onAdviceRequestError(String message);
    void onTermijnBedragSent();
    void onTermijnBedragSendingError(String message);
    void onAdviceShowStatus(String status);
}
