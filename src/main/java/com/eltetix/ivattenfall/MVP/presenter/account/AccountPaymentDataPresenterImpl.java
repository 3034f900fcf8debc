package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountPaymentDataInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPaymentDataPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountPaymentDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ValidateIBANCallback;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.Hashtable;

/**
 * Presenter for the payment data screen; it also acts as the IBAN validation callback, and the
 * interactor reports the request and post results back to it.
 */
public class AccountPaymentDataPresenterImpl implements AccountPaymentDataPresenter, ValidateIBANCallback {

	// the interactor requested to fetch the data
	private AccountPaymentDataInteractor interactor;

	// the view subscribed to this presenter
	private AccountPaymentDataView view;

	// default edit state
	private EditState editState = EditState.NORMAL;

	// localized string resources for tracking
	private ResourceInterface resource;

	/**
	 * The presenter is passed as the callback in initView and savePaymentEdit, so all fields must
	 * be set before those run.
	 */
	public AccountPaymentDataPresenterImpl(AccountPaymentDataView view, AccountPaymentDataInteractor interactor, ResourceInterface resource) {
		// the view subscribed to this presenter
		this.view = view;

		// the interactor requested to fetch the data
		this.interactor = interactor;

		// localized string resources for tracking
		this.resource = resource;
	}

	/**
	 * Also called after cancel, after a successful post and after a failed post, so every reload
	 * shows the loader again and tracks the page state again.
	 */
	@Override
	public void initView() {
		// clear the input fields
		view.buildPaymentData();

		// show loading feedback in the view
		view.showLoader(resource.getString(R.string.payment_getting));

		// request the payment details from the interactor
		interactor.requestPaymentDetails(this);

		// track the page
		TrackingHelper.trackAppState(resource.getString(R.string.adms_state_payment_data));
	}

	/**
	 * Prepare the payment data fields for editing
	 */
	@Override
	public void preparePaymentEdit() {
		// get the payment details
		PaymentDetailsModel paymentDetails = interactor.getPaymentDetails();

		// state is variable
		this.editState = EditState.EDIT;

		// trigger the editPaymentData function
		this.view.editPaymentData(this.editState, paymentDetails.isAcceptGiro(), !paymentDetails.isAcceptGiro());

		// prepare a mapping
		Hashtable<String, Object> event = new Hashtable<>();
		// The funnel name is sent as event context so the later save, complete and error tracking
		// falls under the same funnel.
		event.put(resource.getString(R.string.adms_context_funnel), resource.getString(R.string.adms_funnel_payment_data));

		// track initialisation of funnel
		TrackingHelper.trackLinkWithEvent(resource.getString(R.string.adms_interaction_payment_data_edit),
				resource.getString(R.string.adms_state_payment_data), event, resource.getString(R.string.adms_event_process_start));
	}

	/**
	 * Perform the checks on whether this is allowed and valid to save
	 *
	 * @param paymentModel the updated payment details
	 */
	@Override
	public void savePaymentEdit(PaymentDetailsModel paymentModel) {
		// show loader to the user to indicate progress
		this.view.showLoader();

		// format the input IBAN
		String formattedIBAN = interactor.formatIBAN(paymentModel.getIbanOut());

		// set the formatted IBAN to the model
		paymentModel.setIbanOut(formattedIBAN);

		// update the view with the formatted code
		this.view.updateIBANField(formattedIBAN);

		// validate the IBAN
		this.interactor.validateIBAN(paymentModel, this);

		// track the edit
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_payment_data_save), resource.getString(R.string.adms_state_payment_data));
	}

	/**
	 * Cancel the current editing process, re-initialize the edit state
	 */
	@Override
	public void cancelPaymentEdit() {
		// navigate to initialize function to re-initialize
		this.initView();

		// track the reset
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_payment_data_cancel), resource.getString(R.string.adms_state_payment_data));
	}

	/**
	 * Show a method input dialog
	 */
	@Override
	public void prepareMethodInput() {
		// Uses the details the interactor holds from the last successful request; before that they
		// may not be loaded.
		this.view.showMethodDialog(interactor.getPaymentDetails());
	}

	/**
	 * Show a day input dialog
	 */
	@Override
	public void prepareDayInput() {
		// Uses the same held details as the method dialog.
		this.view.showDayDialog(interactor.getPaymentDetails());
	}

	/**
	 * Finish the activity
	 */
	@Override
	public void finishView() {
		// Only asks the view to close; nothing is tracked here.
		this.view.closeView();
	}

	/**
	 * The model here is the one with the formatted IBAN from savePaymentEdit, so the formatted
	 * value is what gets posted.
	 */
	@Override
	public void successIbanValidation(boolean isValid, PaymentDetailsModel paymentModel) {
		// The loader stays visible from the save through the post; it is hidden only in the post
		// callbacks.
		if (isValid) {
			// show loading indication to the user
			this.view.showLoader();

			// perform the update on the model
			this.interactor.postData(paymentModel, this);
		} else {
			// let the user know there has been an error
			this.view.handleIBANValidationError(this.resource.getString(R.string.wrong_iban));

			// hide the loader
			this.view.hideLoader();

			// track this error
			TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_payment_data),
					resource.getString(R.string.adms_funnel_payment_data), resource.getString(R.string.adms_error_iban));
		}
	}

	/**
	 * Only the loader is hidden; no message is shown and nothing is tracked for this error.
	 */
	@Override
	public void failedIbanValidation(String error) {
		// hide the loader
		this.view.hideLoader();
	}

	/**
	 * initView sends a new request and shows the loader again after this confirmation.
	 */
	@Override
	public void successPostPaymentModel(PaymentDetailsModel response) {
		// track this step
		TrackingHelper.trackFunnel(resource.getString(R.string.adms_state_payment_data), resource.getString(R.string.adms_funnel_payment_data), resource.getString(R.string.adms_event_process_complete));

		// hide loading indication from the user
		this.view.hideLoader();

		// let the user know that the changes have been saved
		this.view.finishPaymentEdit(this.resource.getString(R.string.saved_changes));

		// reload the page
		this.initView();
	}

	/**
	 * The error is expected as "code;path". For example, "500;" followed by a path beginning with
	 * the base system text gives the HTTP prefix plus the rest of the path, then "|500". Without a
	 * ';' only "api_error" is tracked.
	 */
	@Override
	public void failedPostPaymentModel(String error) {
		// hide loading indication from the user
		this.view.hideLoader();

		// let the user know there has been an error
		this.view.handlePostPaymentError(this.resource.getString(R.string.error_posting_payment_details));

		// go back to initiate the properties again
		this.initView();

		// split the error string
		String[] errorParts = error.split(";");

		// prepare the error message for the data tracking
		String trackError = "api_error";

		// test if it actually has been split
		if (errorParts.length > 1) {
			// prepare the error message for the data tracking
			trackError = this.resource.getString(R.string.adms_error_http) +
					errorParts[1].replace(resource.getString(R.string.api_nuon_base_sys), "") + "|" +
					errorParts[0];
		}

		// track this error
		TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_payment_data), resource.getString(R.string.adms_funnel_payment_data), trackError);
	}

	/**
	 * Both flags are passed so the view can check one of the two choices; they are never equal.
	 */
	@Override
	public void successRequestPaymentModel(PaymentDetailsModel response) {
		// hide the loader
		this.view.hideLoader();

		// set the giro state booleans
		boolean giroYES = response.isAcceptGiro();
		// Both flags are passed so the view can check one of the two choices; they are never
		// equal.
		boolean giroNO = !response.isAcceptGiro();

		// get the allowance state
		String disabledText = this.interactor.isAllowedToEditPaymentData();

		// set the view state according to the result of the allowance check
		this.editState = disabledText != null ? EditState.DENIED : EditState.NORMAL;

		// load the payment data into the view
		view.loadPaymentData(response, disabledText, this.editState, giroYES, giroNO);
	}

	/**
	 * The edit state is not set here, so it keeps its earlier value.
	 */
	@Override
	public void failedRequestPaymentModel(String error) {
		// hide the loader
		this.view.hideLoader();

		// show this error to the user
		this.view.handleLoadingError(this.resource.getString(R.string.error_loading_payment_details));
	}

	/**
	 * A forbidden response only reaches the view; the loader is not hidden here.
	 */
	@Override
	public void onForbidden() {
		this.view.handleForbiddenError();
	}

}
