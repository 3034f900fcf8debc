/*
 * Reports IBAN validation with a validity flag and PaymentDetailsModel, plus posting and
 * requesting of the payment model, each paired with a failure reason.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.PaymentDetailsModel;

public interface ValidateIBANCallback extends ForbiddenCallback{
    void successIbanValidation(boolean validAbn, PaymentDetailsModel paymentDetailsModel);
    void failedIbanValidation(String reason);
    void successPostPaymentModel(PaymentDetailsModel paymentDetailsModel);
    void failedPostPaymentModel(String reason);
    void successRequestPaymentModel(PaymentDetailsModel paymentDetailsModel);
    void failedRequestPaymentModel(String reason);
}
