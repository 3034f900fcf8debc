/*
 * Backs the user interactor with DataService: getUser and setUser read and replace the UserModel
 * held by whatever DataService.getInstance() returns, and this class stores nothing itself.
 */
package com.eltetix.ivattenfall.MVP.interactor.core;

import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DataService;

/**
 * UserInteractor on memory storage
 */
public class UserInteractorNonStorage implements UserInteractor {

    public UserInteractorNonStorage() {
    }

    @Override
    public UserModel getUser() {
        return DataService.getInstance().getUserModel();
    }

    @Override
    public void setUser(UserModel userModel) {
        DataService.getInstance().setUserModel(userModel);
    }
}
