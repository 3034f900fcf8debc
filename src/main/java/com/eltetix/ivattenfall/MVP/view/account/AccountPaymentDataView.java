/*
 * Declares the contract between the payment details screen and its presenter. The view loads
 * payment details and bill info and opens dialogs for the payment day and method. It refreshes the
 * IBAN field for a contract id and reports IBAN, posting, validation, loading and forbidden
 * errors.
 */
package com.eltetix.ivattenfall.MVP.view.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPaymentDataPresenter;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;

public interface AccountPaymentDataView {

    void loadPresenter(AccountPaymentDataPresenter presenter);

    /**
     * The canEditMethod and canEditDay flags travel with the data and again with editPaymentData,
     * so the method and day can be made editable independently of the edit state.
     */
    void loadPaymentData(PaymentDetailsModel paymentDetails, String billInfo, EditState editState, boolean canEditMethod, boolean canEditDay);

    void showDayDialog(PaymentDetailsModel paymentDetails);

    void showMethodDialog(PaymentDetailsModel paymentDetails);

    void updateIBANField(String contractID);

    void buildPaymentData();

    void editPaymentData(EditState state, boolean canEditMethod, boolean canEditDay);

    /**
     * Two loader overloads exist: this one carries a text to show with the loader, the one below
     * shows it without text.
     */
    void showLoader(String text);

    void showLoader();

    void handleIBANValidationError(String text);

    void hideLoader();

    void finishPaymentEdit(String text);

    void handleLoadingError(String text);

    void handlePostPaymentError(String text);

    void closeView();

    void handleValidationError(String title, String text);

    void handleForbiddenError();

    void hideView();
}
