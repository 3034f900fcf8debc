/*
 * Declares the contract between the letters settings screen and its presenter. It covers building
 * the view and loading the bill and letters values with an edit state. It also covers switching
 * edit mode, showing a loader and closing or hiding the view. Posting, validation, loading and
 * forbidden errors each have their own handler.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLettersDataPresenter;

public interface AccountLettersDataView {

    void loadPresenter(AccountLettersDataPresenter presenter);

    void buildAccountLettersView();

    void editLettersData(EditState state);

    void loadLettersData(String bill, String letters, EditState editState);

    void showLoader();

    void finishLettersEdit(String text);

    void closeView();

    void handleForbiddenError();

    void hideLoader();

    void handleMediaTypePostingError(String title, String text);

    void hideView();

    void handleLoadingError(String text);

    void handleValidationError(String title, String text);

}
