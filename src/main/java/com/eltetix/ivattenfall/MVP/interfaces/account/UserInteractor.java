package com.eltetix.ivattenfall.MVP.interfaces.account;

import com.eltetix.ivattenfall.model.UserModel;

/**
 * Connector for the data or service which will implement this interface
 */
public interface UserInteractor {

    /**
     * Implementations decide where the user model is kept.
     */
    UserModel getUser();

    void setUser(UserModel userModel);
}
