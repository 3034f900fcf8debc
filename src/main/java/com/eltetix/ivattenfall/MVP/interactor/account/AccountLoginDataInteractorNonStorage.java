/*
 * Handles the login-data screen: it checks whether the user may edit it, checks the old-password
 * entry, posts a password change and saves credentials to secure preferences. savePassword builds
 * a PostLoginDataTransportModel from the user ids, the signed-in username and the system API base
 * URL. It sends that model through DataService and reports the outcome to the
 * AccountLoginDataCallback it was given.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountLoginDataInteractor;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.AccountLoginDataCallback;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostLoginDataTransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;

public class AccountLoginDataInteractorNonStorage implements AccountLoginDataInteractor {

    private MediaTypeControllerCallback callback;
    private ResourceInterface resourceImpl;


    public AccountLoginDataInteractorNonStorage(ResourceInterface resourceImpl) {
        this.resourceImpl = resourceImpl;
    }

    @Override
    public boolean validateUserInput(String oldPassword) {
        // Rejects only the empty string; any other text, including spaces alone, passes.
        return !oldPassword.equals("");
    }

    @Override
    public String isAllowedToEditLoginData() {
        return BusinessRulesController.getInstance().isAllowedToEditLoginData(resourceImpl);
    }

    @Override
    public void savePassword(String oldPassword, String newPassword, AccountLoginDataCallback callback) {
        PostLoginDataTransportModel model = new PostLoginDataTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = callback;
        model.oldPassword = oldPassword;
        model.newPassword = newPassword;
        model.userId = DataService.getInstance().getUserModel().getUsername();
        model.baseUrl = resourceImpl.getString(R.string.api_nuon_base_sys);
        // The callback used inside this block is the method parameter, which shadows the field of
        // the same name.
        model.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // On success, hands back the username and new password that were sent, the same
                // pair that storeUsernamePassword accepts.
                callback.onPasswordChangedSuccess(model.userId, model.newPassword);
            }

            @Override
            public void failed(String error) {
                callback.onPasswordChangedFailed();
            }
        };

        DataService.getInstance().postLoginData(model);
    }

    @Override
    public void storeUsernamePassword(String username, String password) {
        // Both values go to secure preferences under the UserController keys and overwrite any
        // earlier pair.
        resourceImpl.storeSecurePreferenceStringValue(UserController.USERNAME, username);
        resourceImpl.storeSecurePreferenceStringValue(UserController.PASSWORD, password);
    }
}
