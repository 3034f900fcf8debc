package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

/**
 * Interface for accessing models
 */
public interface AccountInteractor {
}
