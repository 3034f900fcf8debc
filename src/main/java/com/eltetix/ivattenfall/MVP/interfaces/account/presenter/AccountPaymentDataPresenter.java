/*
 * Declares the payment screen's actions, from day and method input to saving a
 * PaymentDetailsModel. Extending ValidateIBANCallback lets the presenter receive IBAN validation
 * outcomes directly.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

import com.eltetix.ivattenfall.controller.callback.ValidateIBANCallback;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;

/**
 * Account presenter for the account payment data screen
 */
public interface AccountPaymentDataPresenter extends ValidateIBANCallback {

    void initView();

    void prepareDayInput();

    void prepareMethodInput();

    void preparePaymentEdit();

    void savePaymentEdit(PaymentDetailsModel paymentDetailsModel);

    void cancelPaymentEdit();

    void finishView();
}
