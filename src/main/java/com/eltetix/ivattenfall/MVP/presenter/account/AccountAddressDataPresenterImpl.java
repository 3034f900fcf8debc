/*
 * Drives the account address screen. initView picks what the view shows from the interactor's
 * permission and loading status, and saveAddressEdit validates and normalises the edited postcode
 * before a two-step update. The presenter registers itself as the AddressControllerCallback, so
 * results come back to its callback methods: first the lookup, then the posting of the looked-up
 * address as the new correspondence address. Those callbacks call initView to rebuild the screen.
 * Each user step is also tracked through TrackingHelper.
 */
package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountAddressDataInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountAddressDataPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountAddressDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.AddressController;
import com.eltetix.ivattenfall.controller.callback.AddressControllerCallback;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class AccountAddressDataPresenterImpl implements AccountAddressDataPresenter, AddressControllerCallback {
    //view interfaces
    private AccountAddressDataView view;
    //model interface
    private AccountAddressDataInteractor interactor;
    //Resource interface for localisation, constants and strings abstraction
    private ResourceInterface resource;

    /**
     * Kept between calls: initView sets DENIED or NORMAL from permission on a successful load,
     * prepareAddressEdit sets EDIT, and saveAddressEdit resets NORMAL before the lookup.
     */
    private EditState editState = EditState.NORMAL;

    public AccountAddressDataPresenterImpl(AccountAddressDataView view, AccountAddressDataInteractor interactor, ResourceInterface resource) {
        this.view = view;
        this.interactor = interactor;
        this.resource = resource;

        // The screen state is tracked once per presenter, here, and not on each initView.
        TrackingHelper.trackAppState(resource.getString(R.string.adms_state_address_data));
    }

    @Override
    public void initView() {
        if (interactor == null)
            return;

        String permission = interactor.isAllowedToEditAddressData();
        // Because initView also runs after every callback, this keeps the interactor pointed at
        // this presenter before any further request.
        interactor.setAddressControllerCallback(this);

        view.buildAddressData();

        switch (interactor.getAccountAddressLoadingStatus()) {
            case SUCCESS:
                AddressModel shipping = interactor.getAddress("shipping");
                AddressModel correspondence = interactor.getAddress("correspondence");

                // A non-null permission string is the denial reason: editing becomes DENIED and
                // the string goes to the view, while null leaves editing open.
                if (permission != null)
                    editState = EditState.DENIED;
                else
                    editState = EditState.NORMAL;

                view.loadAddressData(shipping, correspondence, permission, editState);
                break;
            case IS_LOADING:
                view.showLoader();
                break;
            // FAILED has no break, so after showing the loading error it falls through and also
            // hides the view, as any other status does.
            case FAILED:
                view.handleLoadingError(resource.getString(R.string.error_address_loading));
            default:
                view.hideView();
                break;
        }
    }

    @Override
    public void resumeView() {
        // Only a failed load is shown again on resume; other statuses change nothing.
        switch (interactor.getAccountAddressLoadingStatus()) {
            case FAILED:
                view.handleLoadingError(resource.getString(R.string.error_address_loading));
                break;
            default:
                break;
        }
    }

    @Override
    public void prepareAddressEdit() {
        editState = EditState.EDIT;

        view.editAddressData(editState);
    }

    @Override
    public void saveAddressEdit(AddressModel addressModel) {
        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_address_data_save),
                resource.getString(R.string.adms_state_address_data));

        // On invalid input the method stops with editState still EDIT, leaving the form open.
        if (validateUserInput(addressModel.getPostcode(), addressModel.getHousenumber()) == false)
            return;

        // Normalise the postcode format before the lookup
        addressModel.setPostcode(interactor.formatPostcode(addressModel.getPostcode()));

        editState = EditState.NORMAL;

        view.showLoader();

        // Its outcome comes back through onAddressLookupSuccess or onAddressLookupError on this
        // presenter.
        interactor.requestAddress(this, addressModel);
    }

    @Override
    public void cancelAddressEdit() {
        // Rebuilding from the interactor drops the unsaved edit and recomputes editState.
        initView();

        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_address_data_cancel),
                resource.getString(R.string.adms_state_address_data));
    }

    @Override
    public void finishView() {
        view.closeView();
    }

    /**
     * Validate the user input
     *
     * @param postalCode  The postal code to validate
     * @param houseNumber The house number to validate
     * @return Flag indicating whether or not the user input is valid
     */
    private boolean validateUserInput(String postalCode, String houseNumber) {
        // Both fields are checked before reporting, so one message lists every failure. Example:
        // if both are invalid, the message holds the postcode and house number texts, each
        // space-prefixed on its own line, and errorCode is '<postcode code>|<house number code>'.
        // If only the house number is invalid, errorCode is just its code, with no leading '|'.
        String error = "";
        String errorCode = "";

        // Validate postal code
        if (!interactor.validatePostcode(postalCode)) {
            error = " " + resource.getString(R.string.account_postcode_missing) + "\n";
            errorCode = "" + resource.getString(R.string.adms_error_postcode);
        }

        // Validate house number
        if (!interactor.validateHouseNumber(houseNumber)) {
            error += " " + resource.getString(R.string.account_housenumber_missing) + "\n";
            errorCode += (errorCode.equals("") ? resource.getString(R.string.adms_error_housenumber) : "|" + resource.getString(R.string.adms_error_housenumber));
        }

        // Validation error
        if (error.length() > 0) {
            view.handleValidationError(error, errorCode);

            TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_address_data),
                    resource.getString(R.string.adms_funnel_address_data), errorCode);

            return false;
        }

        return true;
    }

    @Override
    public void onAddressLookupSuccess(AddressModel addressModel) {
        // The looked-up address takes its country from the stored correspondence address, and the
        // stored address is passed as the current one beside it.
        AddressModel correspondence = interactor.getAddress("correspondence");
        addressModel.setCountry(correspondence.getCountry());
        interactor.postNewAddress(this, correspondence, addressModel);
    }

    @Override
    public void onAddressLookupError(String traceId) {
        view.hideLoader();
        view.handleAddressLookupError(resource.getString(R.string.error_address_update),
                traceId);
        initView();
    }

    @Override
    public void onAddressUpdateSuccess(AddressModel addressModel) {
        // The new address is stored in the AddressController singleton under the correspondence
        // type before the screen is rebuilt.
        AddressController.getInstance().updateAddress("correspondence", addressModel);

        view.hideLoader();
        initView();

        view.finishAddressEdit(resource.getString(R.string.saved_changes));

        // Only a completed update records the funnel completion event.
        TrackingHelper.trackFunnel(resource.getString(R.string.adms_state_address_data),
                resource.getString(R.string.adms_funnel_address_data),
                resource.getString(R.string.adms_event_process_complete));
    }

    @Override
    public void onAddressUpdateError(String traceId) {
        view.hideLoader();
        view.handleAddressUpdateError(resource.getString(R.string.error_address_update),
                traceId);
        initView();
    }

    @Override
    public void onAddressDataLoaded() {

    }

    @Override
    public void onForbidden() {
        view.handleForbiddenError();
    }
}
