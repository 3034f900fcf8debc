/*
 * Supports viewing and editing payment details. requestPaymentDetails fetches the current details
 * and caches them in DataService, and both getPaymentDetails and postData read that cache, so a
 * successful request must come before postData. validateIBAN checks a new IBAN remotely and hands
 * the model back to the ValidateIBANCallback. postData then sends the old and new details together
 * and replaces the cache on success. Edit permission is worked out here from the editPaymentData
 * business rule.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountPaymentDataInteractor;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.controller.callback.ValidateIBANCallback;
import com.eltetix.ivattenfall.model.BusinessRuleModel;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostPaymentDetailsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPaymentDetailsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.ValidateIbanTransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class AccountPaymentDataInteractorNonStorage implements AccountPaymentDataInteractor {

    private ResourceInterface resourceImpl;
    private MediaTypeControllerCallback callback;

    public AccountPaymentDataInteractorNonStorage(ResourceInterface resourceImpl) {
        this.resourceImpl = resourceImpl;
    }

    @Override
    public String isAllowedToEditPaymentData() {
        BusinessRuleModel model = DataService.getInstance().getBusinessRule("editPaymentData");
        // Null means editing is allowed: either no rule is cached or the rule grants access.
        // Otherwise the denial reason key selects a localized message, and an unrecognised key
        // yields an empty string, so callers can tell a denial without a message apart from an
        // allowed edit.
        if (model == null || model.getAccess()) {
            return null;
        }

        else if (model.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
            return resourceImpl.getString(R.string.reason_dunning_lock);
        } else if (model.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
            return resourceImpl.getString(R.string.reason_alt_payer);
        } else if (model.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
            return resourceImpl.getString(R.string.reason_mass_write_off);
        } else {
            // unknown reason
            return "";
        }
    }

    @Override
    public String formatIBAN(String rawIBAN) {
        // Strips every whitespace character, not just those at the ends, so " AB12 3456 7 "
        // becomes AB1234567.
        return rawIBAN.trim().replaceAll("\\s","");
    }

    @Override
    public void validateIBAN(PaymentDetailsModel newPaymentModel, ValidateIBANCallback callback) {
        ValidateIbanTransportModel model = new ValidateIbanTransportModel();
        model.forbiddenCallback = callback;
        model.ids = UserController.getInstance().getIds();
        // The IBAN sent for checking is the model's ibanOut value, and the same model object is
        // returned to the callback so the caller can go on to post it.
        model.iban = newPaymentModel.getIbanOut();
        model.baseUrl = resourceImpl.getString(R.string.iban_url);
        model.responseCallback = new ValidateIbanTransportModel.ResponseCallback() {
            @Override
            public void success(boolean valid) {
                // The shared progress dialog is hidden before the result is reported.
                ProgressDialogToolkit.hide();
                callback.successIbanValidation(valid, newPaymentModel);
            }

            @Override
            public void failed(String error) {
                callback.failedIbanValidation(error);
            }
        };
        DataService.getInstance().validateIban(model);
    }

    @Override
    public void requestPaymentDetails(ValidateIBANCallback listener) {
        RequestPaymentDetailsTransportModel model = new RequestPaymentDetailsTransportModel();
        model.forbiddenCallback = listener;
        model.ids = UserController.getInstance().getIds();
        model.baseUrl = resourceImpl.getString(R.string.ntm_api_url);
        model.responseCallback = new RequestPaymentDetailsTransportModel.ResponseCallback() {
            @Override
            public void success(PaymentDetailsModel details) {
                // The details are cached before the listener runs, so the listener and later
                // postData calls see them.
                DataService.getInstance().setPaymentDetailsModel(details);
                listener.successRequestPaymentModel(details);
            }

            @Override
            public void failed(String error) {
                listener.failedRequestPaymentModel(error);
            }
        };

        DataService.getInstance().requestPaymentDetails(model);
    }

    @Override
    public void postData(PaymentDetailsModel newModel, ValidateIBANCallback listener) {

        // Needs details cached by requestPaymentDetails or by an earlier postData; the cached
        // model is also sent as oldModel.
        PaymentDetailsModel oldModel = DataService.getInstance().getPaymentDetailsModel();

        // Add some unsettable settings to newModel
        newModel.setIban(oldModel.getIban());
        // Besides the IBAN copied above, one more field is kept from the old details: the billing
        // date when the old details use acceptgiro, otherwise the payment method.
        if (oldModel.isAcceptGiro()) {
            newModel.setBillingDate(oldModel.getBillingDate());
        }
        else {
            newModel.setPaymentMethod(oldModel.getPaymentMethod());
        }

        // Build up the model for sending payment details
        PostPaymentDetailsTransportModel model = new PostPaymentDetailsTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = listener;
        model.oldModel = oldModel;
        model.newModel = newModel;
        model.baseUrl = resourceImpl.getString(R.string.ntm_api_url);
        model.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // The posted model becomes the cache, so the next postData compares against it.
                DataService.getInstance().setPaymentDetailsModel(newModel);
                listener.successPostPaymentModel(newModel);
            }

            @Override
            public void failed(String error) {
                listener.failedPostPaymentModel(error);
            }
        };

        // Send model
        DataService.getInstance().postPaymentDetails(model);
    }

    @Override
    public PaymentDetailsModel getPaymentDetails() {
        return DataService.getInstance().getPaymentDetailsModel();
    }

    @Override
    public LoadingStatus getAccountPaymentLoadingStatus() {
        return null;
    }

    @Override
    public void savePaymentEdit(String block) {

    }


}
