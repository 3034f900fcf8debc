/*
 * Signals a completed password reset, or an error given as an IAMEnum value instead of text.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.IAMEnum;

public interface ResetPasswordCallback {
    void onPasswordReset();
    void onPasswordResetError(IAMEnum msg);
}
