/*
 * An account interactor that adds nothing to AccountInteractorNonStorage; it only passes the
 * UserInteractor through to that constructor.
 */
package com.eltetix.ivattenfall.MVP.interactor;

import com.eltetix.ivattenfall.MVP.interactor.account.AccountInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;

public class AccountInteractorCache extends AccountInteractorNonStorage {
    public AccountInteractorCache(UserInteractor userInteractor) {
        super(userInteractor);
    }
}
