/*
 * Declares payment-detail access: edit permission text, loading status, requesting and reading a
 * PaymentDetailsModel, IBAN formatting and saving, and IBAN validation and posting. The request,
 * validation and posting steps take a ValidateIBANCallback for their outcome.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.callback.ValidateIBANCallback;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;

/**
 * Interface for accessing models
 */
public interface AccountPaymentDataInteractor {
    String isAllowedToEditPaymentData();
    LoadingStatus getAccountPaymentLoadingStatus();

    void requestPaymentDetails(ValidateIBANCallback validateIBANCallback);

    PaymentDetailsModel getPaymentDetails();

    String formatIBAN(String input);

    void savePaymentEdit(String input);

    void validateIBAN(PaymentDetailsModel paymentDetails, ValidateIBANCallback validateIBANCallback);

    void postData(PaymentDetailsModel paymentDetailsModel, ValidateIBANCallback validateIBANCallback);
}
