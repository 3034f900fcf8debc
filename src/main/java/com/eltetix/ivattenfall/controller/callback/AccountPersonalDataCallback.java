/*
 * Reports whether a personal data change succeeded, with a reason on failure and the inherited
 * forbidden hook.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface AccountPersonalDataCallback extends ForbiddenCallback {
    void onPersonalDataChangedSuccess();
    void onPersonalDataChangedFailed(String reason);
}
