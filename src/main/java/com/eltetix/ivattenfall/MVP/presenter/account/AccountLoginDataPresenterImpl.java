package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountLoginDataInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLoginDataPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountLoginDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;

/**
 * Presenter for the login data screen; it keeps the edit state and receives the password change
 * callbacks passed from saveLoginEdit.
 */
public class AccountLoginDataPresenterImpl implements AccountLoginDataPresenter {

	// the interactor requested to fetch the data
	private final AccountLoginDataInteractor interactor;

	// the interactor requested to fetch the data
	private final UserInteractor userInteractor;

	// the view subscribed to this presenter
	private final AccountLoginDataView view;

	// default edit state
	private EditState editState = EditState.NORMAL;

	// localized string resources for tracking
	private final ResourceInterface resource;

	/**
	 * The presenter itself is handed to the interactor as the callback target, so the view and
	 * resources must be set before any save starts.
	 */
	public AccountLoginDataPresenterImpl(AccountLoginDataView view, AccountLoginDataInteractor interactor, UserInteractor userInteractor, ResourceInterface rs) {
		// the view subscribed to this presenter
		this.view = view;

		// the interactor requested to fetch the data
		this.interactor = interactor;

		// the interactor requested to fetch the data
		this.userInteractor = userInteractor;

		// localized string resources for tracking
		this.resource = rs;
	}

	/**
	 * Initialize the view for this fragment
	 */
	@Override
	public void initView() {
		// get the user from the interactor
		UserModel user = this.userInteractor.getUser();

		// clear the input fields
		this.view.buildAccountLoginView();

		// set initial state
		String disabledText = interactor.isAllowedToEditLoginData();
		// A non-null text from the interactor means editing is not allowed, and that same text is
		// passed to the view as the reason.
		this.editState = disabledText != null ? EditState.DENIED : EditState.NORMAL;

		// load the login data
		this.view.loadLoginData(user.getUsername(), disabledText, this.editState);
	}

	/**
	 * Resume the view for this fragment
	 */
	@Override
	public void resumeView() {
		// track the page
		TrackingHelper.trackAppState(resource.getString(R.string.adms_state_login_data));
	}

	/**
	 * Prepare the edit state for the view
	 */
	@Override
	public void prepareLoginEdit() {
		// Reuses the failure callback, so opening the edit shows the "available soon" error,
		// resets the fields, keeps the state NORMAL and sends the error to tracking.
		this.onPasswordChangedFailed();
	}

	/**
	 * Save the login data as it is entered by the user
	 *
	 * @param username input username to save
	 * @param password input password to be saved
	 */
	@Override
	public void saveLoginEdit(String username, String password) {
		// track the interaction
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_login_data_save), resource.getString(R.string.adms_state_login_data));

		// clear the previous errors
		this.view.clearFocusPasswordFields();

		// validate input
		if (!this.interactor.validateUserInput(password)) {
			// prepare error strings
			String error = "" + this.resource.getString(R.string.help_password);
			// Concatenating with an empty string turns a null resource value into the text "null"
			// instead of a null reference.
			String funnel = "" + this.resource.getString(R.string.adms_error_password);

			//show the errors
			this.view.handleValidationError(error);

			// track the error
			TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_login_data), resource.getString(R.string.adms_funnel_login_data), funnel);
			// The loader is never shown on a validation failure, so nothing has to be hidden
			// before returning.
			return;
		}
		// show the loader
		this.view.showLoader();

		// perform the password save process
		this.interactor.savePassword(username, password, this);

	}

	/**
	 * Cancel the login data as it is entered by the user
	 */
	@Override
	public void cancelLoginEdit() {
		// track the interaction
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_login_data_cancel), resource.getString(R.string.adms_state_login_data));

		// clear the password field contents
		view.resetPasswordFields();

		// set the view state to normal
		this.editState = EditState.NORMAL;

		// re-initiate the view
		this.initView();
	}

	/**
	 * Show the password clear text
	 */
	@Override
	public void prepareShowPassword() {
		// Only forwards to the view; no state is kept about whether the password is visible.
		this.view.showPassword();
	}

	/**
	 * Hide the password
	 */
	@Override
	public void prepareHidePassword() {
		// Only forwards to the view; no state is kept about whether the password is visible.
		this.view.hidePassword();
	}

	/**
	 * Finish the activity
	 */
	@Override
	public void finishView() {
		// Only asks the view to close; the edit state is left as it is.
		this.view.closeView();
	}

	/**
	 * Success callback for password change
	 */
	@Override
	public void onPasswordChangedSuccess(String mobileNumber, String newPassword) {
		// save the new password to the UserController
		UserController.getInstance().updateLoginData(mobileNumber, newPassword);

		// store the new credentials
		this.interactor.storeUsernamePassword(mobileNumber, newPassword);

		// hide the loader
		this.view.hideLoader();

		// show feedback
		this.view.finishLoginEdit(this.resource.getString(R.string.saved_changes_password));

		// clear the password field values
		this.view.resetPasswordFields();

		// set the view state to normal
		this.editState = EditState.NORMAL;

		// trigger the editLoginData function
		this.view.editLoginData(this.editState);

		// track the action
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_login_data_save), resource.getString(R.string.adms_state_login_data));
	}

	/**
	 * Fail callback for password change
	 */
	@Override
	public void onPasswordChangedFailed() {
		// hide the loader
		this.view.hideLoader();

		// show error
		this.view.handlePasswordChangeError(this.resource.getString(R.string.available_soon));

		// clear the password field values
		this.view.resetPasswordFields();

		// set the view state to normal
		this.editState = EditState.NORMAL;

		// trigger the editLoginData function
		this.view.editLoginData(this.editState);

		// track the error
		TrackingHelperWrapper.sendAccountLoginData(this.resource,this.resource.getString(R.string.error_posting_user_data));
	}

	/**
	 * A forbidden response only reaches the view; the loader and the edit state stay unchanged
	 * here.
	 */
	@Override
	public void onForbidden() {
		this.view.handleForbiddenError();
	}

}
