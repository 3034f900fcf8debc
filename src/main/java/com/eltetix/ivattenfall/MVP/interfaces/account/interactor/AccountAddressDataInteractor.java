/*
 * Declares what the address presenter needs: permission text, loading status, stored addresses by
 * type, postcode and house number checks and formatting, and the two-step update of requestAddress
 * then postNewAddress.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.callback.AddressControllerCallback;
import com.eltetix.ivattenfall.model.AddressModel;

/**
 * Interface for accessing models
 */
public interface AccountAddressDataInteractor {

    void setAddressControllerCallback(AddressControllerCallback addressControllerCallback);
    AddressControllerCallback getAddressControllerCallback();

    /**
     * A non-null result makes the presenter lock editing and pass the same string to the view.
     */
    String isAllowedToEditAddressData();
    LoadingStatus getAccountAddressLoadingStatus();

    AddressModel getAddress(String type);
    void requestAddress(AddressControllerCallback addressControllerCallback, AddressModel address);

    String formatPostcode(String input);

    void postNewAddress(AddressControllerCallback addressControllerCallback, AddressModel currentAddress, AddressModel newAddress);

    boolean validatePostcode(String postcode);
    boolean validateHouseNumber(String houseNumber);
}
