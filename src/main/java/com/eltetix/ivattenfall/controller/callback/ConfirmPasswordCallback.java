/*
 * Receives outcomes of a password reset and of a registration confirmation; each success passes a
 * user name and password, each failure a reason.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface ConfirmPasswordCallback {
    void onPasswordResetSuccess(String userName, String password);
    void onPasswordResetFailed(String reason);
    void onRegistrationConfirmationSuccess(String userName, String password);
    void onRegistrationConfirmationFailed(String reason);
}
