/*
 * Links the account address screen to the address controller, the business-rule controller and the
 * data service. Reads of the loading status, the cached address and the edit permission are
 * delegated to singletons. requestAddress and postNewAddress each build a transport model from the
 * user ids, the signed-in user and the API base URL string resource, hand it to DataService, and
 * report back through the AddressControllerCallback passed to that call. The postcode helpers
 * validate and normalise input before a lookup. A callback can also be stored and read back
 * through the setter and getter, but the two request methods use their own caller argument
 * instead.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountAddressDataInteractor;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.AddressController;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.AddressControllerCallback;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostAddressDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAddressTransportModel;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.ResourceInterface;

public class AccountAddressDataInteractorNonStorage implements AccountAddressDataInteractor {

    private UserInteractor userInteractor;
    private ResourceInterface resourceImpl;
    private AddressControllerCallback callback;
    private AddressControllerCallback addressControllerCallback;



    public AccountAddressDataInteractorNonStorage(UserInteractor userInteractor, ResourceInterface resourceImpl) {
        this.userInteractor = userInteractor;
        this.resourceImpl = resourceImpl;
    }

    @Override
    public LoadingStatus getAccountAddressLoadingStatus() {
        return AddressController.getInstance().getLoadingStatus();
    }

    @Override
    public AddressModel getAddress(String id) {
        return AddressController.getInstance().getAddress(id);
    }

    @Override
    public String isAllowedToEditAddressData() {
        return BusinessRulesController.getInstance().isAllowedToEditAddressData(resourceImpl);
    }

    @Override
    public void requestAddress(AddressControllerCallback caller, AddressModel addressModel) {
        RequestAddressTransportModel model = new RequestAddressTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = caller;
        model.addition = addressModel.getAddition();
        model.houseNumber = addressModel.getHousenumber();
        model.userName = DataService.getInstance().getUserModel().getUsername();
        model.zipCode = addressModel.getPostcode();
        model.baseUrl = resourceImpl.getString(R.string.ntm_api_url);
        // On success, the addition, house number and postcode from the request are written onto
        // the returned model, so the caller gets the address together with the user's own input
        // fields.
        model.responseCallback = new RequestAddressTransportModel.ResponseCallback() {
            @Override
            public void success(AddressModel model) {
                model.setAddition(addressModel.getAddition());
                model.setHousenumber(addressModel.getHousenumber());
                model.setPostcode(addressModel.getPostcode());
                caller.onAddressLookupSuccess(model);
            }

            @Override
            public void failed(String error) {
                // Every failure reaches the caller as the fixed text json exception, and the error
                // string given here is not passed on.
                caller.onAddressLookupError("json exception");
            }
        };

        DataService.getInstance().requestAddress(model);
    }

    @Override
    public void postNewAddress(AddressControllerCallback caller, AddressModel modelOld, AddressModel modelNew) {
        PostAddressDataTransportModel model = new PostAddressDataTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = caller;
        model.baseUrl = resourceImpl.getString(R.string.ntm_api_url);
        model.user = DataService.getInstance().getUserModel();
        model.modelOld = modelOld;
        model.modelNew = modelNew;
        model.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // success() receives no data, so the caller is given the new model as it was sent,
                // read back from the transport model.
                caller.onAddressUpdateSuccess(model.modelNew);
            }

            @Override
            public void failed(String error) {
                caller.onAddressUpdateError(error);
            }
        };
        DataService.getInstance().postAddressData(model);
    }

    @Override
    public boolean validatePostcode(String postcode) {
        return FormValidator.validatePostcode(postcode);
    }

    @Override
    public boolean validateHouseNumber(String addition) {
        return FormValidator.validateHouseNumber(addition);
    }

    /**
     * Removes spaces, then takes the first four characters, a space and the next two in upper
     * case, so 1234ab and 1234 ab both give 1234 AB. At least six characters must remain after the
     * spaces are removed, or substring throws; anything past the sixth character is dropped.
     */
    @Override
    public String formatPostcode(String postcode) {
        String temp = postcode.replace(" ", "");
        return temp.substring(0,4) + " " + temp.substring(4, 6).toUpperCase();
    }

    @Override
    public void setAddressControllerCallback(AddressControllerCallback caller) {
        this.addressControllerCallback = caller;
    }

    @Override
    public AddressControllerCallback getAddressControllerCallback() {
        return this.addressControllerCallback;
    }
}
