/*
 * Receives each step of registration: account rules as a RegisterModel, the permission check,
 * address validation, the user-exists check and the final registration, each paired with an error
 * callback that carries a message.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.RegisterModel;

public interface RegistrationCallback {
    void onAccountRulesReceived(RegisterModel registerModel);
    void onAccountRulesLoadingError(String errorMessage);
    void onPermissionCheck(boolean succeeded);
    void onPermissionCheckError(String errorMessage);
    void onAddressValidation(boolean valid);
    void onAddressValidationError(String errorMessage);
    void onUserExistValidation(boolean userExists);
    void onUserExistValidationError(String reason);
    void onRegistrationSuccess();
    void onRegistrationFailed(String reason);
}
