/*
 * Singleton facade over DataService for stored addresses and for the address-data request.
 * updateAddress merges non-null fields into the stored entry for a key. requestAddressData sends
 * an asynchronous request whose callback records the outcome in status, which callers read through
 * getLoadingStatus.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAddressDataTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.HashMap;

public class AddressController {

    private static final String TAG = "AddressController";
    /**
     * Null until the first requestAddressData call. After that it moves IS_LOADING -> SUCCESS or
     * FAILED when the callback fires.
     */
    private LoadingStatus status;
    private static AddressController instance;

    private AddressController() {
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh controller whose status is null
     * again.
     */
    public static void resetController() { instance = null; }

    public static AddressController getInstance() {
        if (instance == null) {
            instance = new AddressController();
        }

        return instance;
    }

    /*
    SETTERS
     */
    public void updateAddress(@AddressEnum String switcher, AddressModel address) {
        // Merges into the stored entry for this key, or into a new model if none exists. Only
        // non-null fields of address overwrite. Example: stored city "X" and street "Y", update
        // with city null and street "Z", gives city "X" and street "Z". The address argument must
        // be non-null.
        AddressModel addressModel = getAddress(switcher);

        if(addressModel == null) {
            addressModel = new AddressModel();
        }

        if (address.getCity() != null) {
            addressModel.setCity(address.getCity());
        }

        if (address.getPostcode() != null) {
            addressModel.setPostcode(address.getPostcode());
        }

        if (address.getStreet() != null) {
            addressModel.setStreet(address.getStreet());
        }

        if (address.getHousenumber() != null) {
            addressModel.setHousenumber(address.getHousenumber());
        }

        if (address.getAddition() != null) {
            addressModel.setAddition(address.getAddition());
        }

        DataService.getInstance().updateAddress(switcher, addressModel);
    }

    /*
    GETTERS
     */
    public HashMap<String, AddressModel> getAddresses() {
        return DataService.getInstance().getAddresses();
    }

    public AddressModel getAddress(@AddressEnum String addressEnum) {
        return DataService.getInstance().getAddress(addressEnum);
    }

    /*
    INTERSERVICECOMMUNICATION
     */
    public void requestAddressData(Context context, ForbiddenCallback forbiddenCallback) {
        // Set before the request is handed off, so a poll made right after this call sees
        // IS_LOADING rather than a stale result.
        status = LoadingStatus.IS_LOADING;

        final RequestAddressDataTransportModel requestModel = new RequestAddressDataTransportModel();
        requestModel.forbiddenCallback = forbiddenCallback;
        requestModel.ids = UserController.getInstance().getIds();
        requestModel.baseUrl = context.getString(R.string.ntm_api_url);
        requestModel.responseCallback = new RequestAddressDataTransportModel.ResponseCallback() {
            @Override
            public void success() {
                status = LoadingStatus.SUCCESS;
            }

            @Override
            public void failed(String message) {
                // The failure message is not stored. Only a generic exception is logged, and
                // status becomes FAILED.
                TrackingHelper.logException(new Exception("requestAddressData failed"));
                status = LoadingStatus.FAILED;
            }
        };

        DataService.getInstance().requestAddressData(requestModel);
    }

    public LoadingStatus getLoadingStatus() {
        return status;
    }
}
