/*
 * Receives address outcomes: data loaded, update success or error, and lookup success or error,
 * where each success hands back an AddressModel and each error a reason string.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.AddressModel;

public interface AddressControllerCallback extends ForbiddenCallback {
    void onAddressDataLoaded();
    void onAddressUpdateSuccess(AddressModel addressModel);
    void onAddressUpdateError(String reason);
    void onAddressLookupSuccess(AddressModel addressModel);
    void onAddressLookupError(String reason);
}
