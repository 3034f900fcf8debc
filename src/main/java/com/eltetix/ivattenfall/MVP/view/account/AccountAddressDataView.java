/*
 * Declares the two-way contract between the address editing screen and its presenter. The view
 * receives its presenter and builds itself. It shows an address, a correspondence address and a
 * description in a given edit state, and toggles a loader. It reports validation, update, lookup,
 * loading and forbidden errors.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountAddressDataPresenter;
import com.eltetix.ivattenfall.model.AddressModel;

public interface AccountAddressDataView {

    void loadPresenter(AccountAddressDataPresenter presenter);

    void buildAddressData();

    void finishAddressEdit(String text);

    void editAddressData(EditState state);

    /**
     * Address data arrives together with the edit state, so the view can draw it in the right mode
     * without a separate editAddressData call.
     */
    void loadAddressData(AddressModel address, AddressModel correspondenceAddress, String description, EditState editState);

    void handleValidationError(String title, String text);

    void showLoader();

    void hideLoader();

    void handleForbiddenError();

    void handleAddressUpdateError(String title, String text);

    void handleLoadingError(String text);

    void handleAddressLookupError(String title, String text);

    void closeView();

    void hideView();

}
