/*
 * Declares the account overview view: it takes its presenter, builds itself and navigates to each
 * of five account detail screens.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPresenter;

public interface AccountView {

    void loadPresenter(AccountPresenter presenter);

    void buildAccountView();

    void navigateToAccountLoginData();

    void navigateToAccountPersonalData();

    void navigateToAccountPaymentData();

    void navigateToAccountAddressData();

    void navigateToAccountLettersData();
}
