/*
 * An AccountInteractor with no behaviour of its own; the constructor takes a UserInteractor and
 * keeps no reference to it.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountInteractor;

public class AccountInteractorNonStorage implements AccountInteractor {
    public AccountInteractorNonStorage(UserInteractor userInteractor) {

    }
}
