/*
 * Reports a password change result; success carries the original and changed user names.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface AccountLoginDataCallback extends ForbiddenCallback {
    void onPasswordChangedSuccess(String originalUserName, String changedUserName);
    void onPasswordChangedFailed();

}
