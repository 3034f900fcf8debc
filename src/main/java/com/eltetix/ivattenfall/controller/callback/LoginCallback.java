/*
 * Signals login success, or failure with a reason string.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface LoginCallback {
    void onLoginSucces();
    void onLoginFailed(String reason);
}
