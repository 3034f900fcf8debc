/*
 * Declares the contract between the login data screen and its presenter. It covers loading the
 * email and password with an edit state, toggling edit mode and the loader, and showing or hiding
 * the password. Password fields can be reset or unfocused separately. Password change, validation
 * and forbidden errors each get their own handler.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLoginDataPresenter;

public interface AccountLoginDataView {
    void loadPresenter(AccountLoginDataPresenter presenter);

    void buildAccountLoginView();

    void loadLoginData(String email, String password, EditState editState);

    void editLoginData(EditState state);

    void showLoader();

    void hideLoader();

    void finishLoginEdit(String text);

    void closeView();

    void handlePasswordChangeError(String text);

    void handleValidationError(String text);

    void handleForbiddenError();

    void resetPasswordFields();

    void clearFocusPasswordFields();

    void hidePassword();

    void showPassword();

    void hideView();
}
