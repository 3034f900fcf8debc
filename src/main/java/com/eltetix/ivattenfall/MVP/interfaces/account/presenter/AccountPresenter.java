/*
 * Declares the account overview screen: building it and opening each of its five data sub-screens.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

/**
 * Account presenter for the account screen
 */
public interface AccountPresenter {

    void initView();

    void loadAccountPersonalData();

    void loadAccountAddressData();

    void loadAccountPaymentData();

    void loadAccountLettersData();

    void loadAccountLoginData();
}
