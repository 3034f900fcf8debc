/*
 * Declares the personal-data screen's lifecycle and edit cycle, with cancePersonalEdit as the
 * cancel step. Extending AccountPersonalDataCallback lets the presenter receive save results
 * itself.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

import com.eltetix.ivattenfall.controller.callback.AccountPersonalDataCallback;
import com.eltetix.ivattenfall.model.UserModel;

/**
 * Account presenter for the account personal data screen
 */
public interface AccountPersonalDataPresenter extends AccountPersonalDataCallback {

    void initView();

    void resumeView();

    void preparePersonalEdit();

    void savePersonalEdit(UserModel userModel);

    void cancePersonalEdit();

    void finishView();
}
