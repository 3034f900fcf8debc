/*
 * Declares the address screen's lifecycle of init, resume and finish, and its edit cycle: prepare,
 * save with an AddressModel, and cancel.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

import com.eltetix.ivattenfall.model.AddressModel;

/**
 * Account presenter for the account address screen
 */
public interface AccountAddressDataPresenter {

    void initView();

    void resumeView();

    void prepareAddressEdit();

    void saveAddressEdit(AddressModel address);

    void cancelAddressEdit();

    void finishView();
}
