/*
 * Declares the login-data screen's lifecycle, password edit and show/hide steps. Extending
 * AccountLoginDataCallback lets the presenter itself receive password-change results.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

import com.eltetix.ivattenfall.controller.callback.AccountLoginDataCallback;

/**
 * Account presenter for the account login data screen
 */
public interface AccountLoginDataPresenter extends AccountLoginDataCallback {

    void initView();

    void resumeView();

    void prepareLoginEdit();

    void saveLoginEdit(String oldPassword, String newPassword);

    void cancelLoginEdit();

    void prepareShowPassword();

    void prepareHidePassword();

    void finishView();

}
