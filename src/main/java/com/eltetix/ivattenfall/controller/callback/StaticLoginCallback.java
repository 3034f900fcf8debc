/*
 * Signals static login success, or an error with a reason string.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface StaticLoginCallback {
    void onStaticLoginSuccess();
    void onStaticLoginError(String reason);
}
