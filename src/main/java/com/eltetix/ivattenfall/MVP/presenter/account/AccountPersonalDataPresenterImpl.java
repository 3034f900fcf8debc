package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.interfaces.account.UserInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountPersonalDataInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPersonalDataPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountPersonalDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

/**
 * Presenter for the personal data screen; it validates all fields together and reports every
 * failure in one message and one tracking call.
 */
public class AccountPersonalDataPresenterImpl implements AccountPersonalDataPresenter {

	// the interactor to obtain and manipulate the user model with
	private AccountPersonalDataInteractor interactor;

	// the interactor to obtain the user model with
	private UserInteractor userInteractor;

	// the view this Presenter should interact with
	private AccountPersonalDataView view;

	// default edit state
	private EditState editState = EditState.NORMAL;

	// localized string resources for tracking
	private ResourceInterface resource;

	/**
	 * The argument order (view, userInteractor, interactor) differs from the other account
	 * presenters.
	 */
	public AccountPersonalDataPresenterImpl(AccountPersonalDataView view, UserInteractor userInteractor, AccountPersonalDataInteractor interactor, ResourceInterface resource) {
		// the view this Presenter should interact with
		this.view = view;

		// the interactor to obtain the user model with
		this.userInteractor = userInteractor;

		// the interactor to obtain and manipulate the user model with
		this.interactor = interactor;

		// localized string resources for tracking
		this.resource = resource;
	}

	/**
	 * Initialize the view for this fragment
	 */
	@Override
	public void initView() {
		// clear the input fields
		view.buildAccountPersonalView();

		// check if editing has been allowed
		String disabledText = this.interactor.isAllowedToEditPersonalData();

		// check if editing the date of birth has been allowed
		boolean isAllowedToEditDate = this.interactor.isAllowedToEditDob(userInteractor.getUser().getBirthdate());

		// state is variable
		this.editState = disabledText != null ? EditState.DENIED : EditState.NORMAL;

		// load the user data into the view
		this.view.loadPersonalData(userInteractor.getUser(), disabledText, this.editState, isAllowedToEditDate);
	}

	/**
	 * Resume the view for this fragment
	 */
	@Override
	public void resumeView() {
		// track the page
		TrackingHelper.trackAppState(resource.getString(R.string.adms_state_user_data));
	}

	/**
	 * Prepare the personal data fields for editing
	 */
	@Override
	public void preparePersonalEdit() {
		// state is variable
		this.editState = EditState.EDIT;

		// check if editing the date of birth has been allowed
		boolean isAllowedToEditDate = this.interactor.isAllowedToEditDob(userInteractor.getUser().getBirthdate());

		// trigger the editPersonalData function
		this.view.editPersonalData(this.editState, isAllowedToEditDate);
	}

	/**
	 * Save the personal data as it is entered by the user
	 *
	 * @param user the user model to save (on success)
	 */
	@Override
	public void savePersonalEdit(UserModel user) {
		// prepare for possible validation error messages
		String supErr = "";
		// Holds the tracking codes joined by '|'. For example, failing the mobile and gender
		// checks gives "<mobile>|<gender>".
		String toTrack = "";

		// check if editing the date of birth has been allowed
		boolean isAllowedToEditDate = this.interactor.isAllowedToEditDob(userInteractor.getUser().getBirthdate());

		// check phoneNumbers
		if (!this.interactor.validatePhoneNumber(user.getPhonenumberLandline())) {
			// The landline check is always first, so its code never needs a leading '|'.
			supErr += this.resource.getString(R.string.account_phone_missing) + "\n\n";
			toTrack += this.resource.getString(R.string.adms_error_phone);
		}

		// The landline and mobile checks run separately. An empty number passes both; the "at least
		// one" check below catches two empty numbers.
		if (!this.interactor.validateMobileNumber(user.getPhonenumberMobile())) {
			supErr += this.resource.getString(R.string.account_phone_mobile_missing) + "\n\n";
			toTrack += toTrack.equals("") ? this.resource.getString(R.string.adms_error_mobile) : "|" + this.resource.getString(R.string.adms_error_mobile);
		}

		// The birthdate is checked only when the interactor allows editing it; otherwise any value
		// passes.
		if (isAllowedToEditDate) {
			// The two date checks are exclusive, so one bad date adds at most one message and one
			// tracking code.
			if (!this.interactor.validateBirthdate(user.getBirthdate())) {
				supErr += this.resource.getString(R.string.account_birthday_missing);
				toTrack += toTrack.equals("") ? this.resource.getString(R.string.adms_error_date) : "|" + this.resource.getString(R.string.adms_error_date);
			} else if (!this.interactor.validateBirthdateFormat(user.getBirthdate())) {
				supErr += this.resource.getString(R.string.account_birthday_missing);
				toTrack += toTrack.equals("") ? this.resource.getString(R.string.adms_error_date) : "|" + this.resource.getString(R.string.adms_error_date);
			}
		}

		// The gender must pass here, because it is read without a null check after validation.
		if (!this.interactor.validateGender(user.getGender())) {
			supErr += this.resource.getString(R.string.account_gender_missing) + "\n\n";
			toTrack += toTrack.equals("") ? this.resource.getString(R.string.adms_error_gender) : "|" + this.resource.getString(R.string.adms_error_gender);
		}

		// The message for this check and for the birthdate have no trailing blank line, unlike the
		// others.
		if (!this.interactor.validateIfAnyPhoneNumberHasBeenEntered(user.getPhonenumberLandline(), user.getPhonenumberMobile())) {
			supErr += this.resource.getString(R.string.at_least_one_number);
			toTrack += toTrack.equals("") ? this.resource.getString(R.string.adms_error_no_phonenumbers) : "|" + this.resource.getString(R.string.adms_error_no_phonenumbers);
		}

		// any errors?
		if (supErr.length() > 1 && toTrack.length() > 1) {
			// show error to user:
			view.handleValidationError(supErr);

			// track the error
			TrackingHelper.trackFunnelError(this.resource.getString(R.string.adms_state_user_data), this.resource.getString(R.string.adms_funnel_personal_data),
					toTrack);
			// The loader was never shown, so nothing has to be hidden before returning.
			return;
		}

		// get the gender correctly
		user.setGender(user.getGender().equalsIgnoreCase(this.resource.getString(R.string.gender_female)) ? "F" : "M");

		// show the loader
		this.view.showLoader();

		// perform the personal data edit process
		this.interactor.savePersonalData(user, this);
	}

	/**
	 * Cancel the edit mode
	 */
	@Override
	public void cancePersonalEdit() {
		// state is normal
		this.editState = EditState.NORMAL;

		// navigate to initialze function to re-initialize
		this.initView();

		// track the interaction
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_personal_data_cancel), resource.getString(R.string.adms_state_user_data));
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
	 * Handle the callback for onPersonalDataChangedSuccess
	 */
	@Override
	public void onPersonalDataChangedSuccess() {
		// check if editing the date of birth has been allowed
		boolean isAllowedToEditDate = this.interactor.isAllowedToEditDob(userInteractor.getUser().getBirthdate());

		// hide the loader
		this.view.hideLoader();

		// show a positive message to the user
		this.view.finishPersonalEdit(this.resource.getString(R.string.saved_changes));

		// set the state to NORMAL
		this.editState = EditState.NORMAL;

		// trigger the editPersonalData function
		this.view.editPersonalData(this.editState, isAllowedToEditDate);

		// track completion of the funnel
		TrackingHelper.trackFunnel(resource.getString(R.string.adms_state_user_data), resource.getString(R.string.adms_funnel_personal_data), resource.getString(R.string.adms_event_process_complete));
	}

	/**
	 * Handle the callback for onPersonalDataChangedFailed
	 */
	@Override
	public void onPersonalDataChangedFailed(String error) {
		// check if editing the date of birth has been allowed
		boolean isAllowedToEditDate = this.interactor.isAllowedToEditDob(userInteractor.getUser().getBirthdate());

		// hide the loader
		this.view.hideLoader();

		// show error message to the user
		String errorMessage = this.resource.getString(R.string.error_posting_user_data);
		// The error shown is fixed; the parsed server error below only goes to tracking.
		this.view.handlePersonalDataChangeError(errorMessage);

		// set the state to NORMAL
		this.editState = EditState.NORMAL;

		// trigger the editPersonalData function
		this.view.editPersonalData(this.editState, isAllowedToEditDate);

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
		TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_user_data), resource.getString(R.string.adms_funnel_personal_data), trackError);
	}

	@Override
	public void onForbidden() {
		this.view.handleForbiddenError();
	}

}
