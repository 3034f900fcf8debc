/*
 * Declares the contract between the personal data screen and its presenter. The view loads a user
 * with a description and an edit state, toggles edit mode and a loader, and closes or hides
 * itself. It reports personal data change, validation and forbidden errors.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPersonalDataPresenter;
import com.eltetix.ivattenfall.model.UserModel;

public interface AccountPersonalDataView {

    void loadPresenter(AccountPersonalDataPresenter presenter);

    /**
     * emailLoginOnly is passed both when loading and when entering edit mode, so the view can
     * adjust its fields for that case in both paths.
     */
    void loadPersonalData(UserModel user, String description, EditState editState, boolean emailLoginOnly);

    void buildAccountPersonalView();

    void editPersonalData(EditState editState, boolean emailLoginOnly);

    void finishPersonalEdit(String text);

    void showLoader();

    void hideLoader();

    void handlePersonalDataChangeError(String text);

    void handleValidationError(String text);

    void handleForbiddenError();

    void closeView();

    void hideView();
}
