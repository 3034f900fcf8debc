package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class AccountPresenterImpl implements AccountPresenter {

	// the view to subscribe this presenter to
	private AccountView view;

	// localized string resources for tracking
	private ResourceInterface resource;

	public AccountPresenterImpl(AccountView accountView, ResourceInterface rs) {
		// hang the view
		this.view = accountView;

		// localized string resources for tracking
		this.resource = rs;
	}

	/**
	 * Initialize the view for this fragment
	 */
	@Override
	public void initView() {
		// build the account view
		this.view.buildAccountView();
	}

	/**
	 * Forward to the personal data page
	 */
	@Override
	public void loadAccountPersonalData() {
		// track the click
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_personal_data_open), resource.getString(R.string.adms_state_account));

		// navigate to the data account page
		this.view.navigateToAccountPersonalData();
	}

	/**
	 * Forward to the address data page
	 */
	@Override
	public void loadAccountAddressData() {
		// track the click
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_address_data_open), resource.getString(R.string.adms_state_account));

		// navigate to the address account page
		this.view.navigateToAccountAddressData();
	}

	/**
	 * Forward to the login data page
	 */
	@Override
	public void loadAccountLoginData() {
		// track the click
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_login_data_open), resource.getString(R.string.adms_state_account));

		// navigate to the login account page
		this.view.navigateToAccountLoginData();
	}

	/**
	 * Forward to the letters page
	 */
	@Override
	public void loadAccountLettersData() {
		// track the click
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_online_open), resource.getString(R.string.adms_state_account));

		// navigate to the letters page
		this.view.navigateToAccountLettersData();
	}

	/**
	 * Forward to the payment data page
	 */
	@Override
	public void loadAccountPaymentData() {
		// track the click
		TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_payment_data_open), resource.getString(R.string.adms_state_account));

		// navigate to the payment account page
		this.view.navigateToAccountPaymentData();
	}

}
