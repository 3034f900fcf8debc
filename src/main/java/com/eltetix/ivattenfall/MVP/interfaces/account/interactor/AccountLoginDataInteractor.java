/*
 * Declares login-data operations: an edit-permission text, password input validation, a password
 * change reporting to AccountLoginDataCallback, and storing username and password.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

import com.eltetix.ivattenfall.controller.callback.AccountLoginDataCallback;

/**
 * Interface for accessing models
 */
public interface AccountLoginDataInteractor {

    String isAllowedToEditLoginData();

    boolean validateUserInput(String password);

    void savePassword(String oldPassword, String newPassword, AccountLoginDataCallback accountLoginDataCallback);

    void storeUsernamePassword(String username, String password);
}
