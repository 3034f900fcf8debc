/*
 * Tracks the user's consent state for interval meter readings in one shared instance and turns a
 * status into UI text and switch positions. getMandateStatus(Context, ...) fills the public
 * mandateStatus field from the smart-meter check, a cached setting, or, when neither decides, a
 * service request made through getIntervalConsent. postIntervalConsent sends a new choice and
 * updates the field on success. The paths that set the field do so before notifying their
 * listener, so callers read it inside success. The text, switch and two-value mapping helpers work
 * only on their arguments and never read or write the field.
 */
package com.eltetix.ivattenfall.controller.mandate;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Pair;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIntervalConsentTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostIntervalConsentTransportModel;
import com.eltetix.ivattenfall.util.HtmlListTagHandler;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

/**
 * Controller responsible for managing the Mandate status of the user. This manager instance represents the last known mandate status.
 */
public class ConsentController {
	
	/**
	 * Screen codes for getConfirmationTextForMandateStatus; being finals with constant
	 * initializers is what lets them serve as switch case labels even though they are instance
	 * fields.
	 */
	public final int TUTORIAL_SCREEN = 0;
	public final int SETTINGS_SCREEN = 1;
	
	private final static String TAG = "ConsentController";

	private static ConsentController instance;

	/**
	 * Last known status, shared by every caller of the singleton; it starts as never-given-consent
	 * and keeps its value until a setter below writes it or resetController discards the instance.
	 */
	public MandateStatus mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT;


	private ConsentController() {
		//Singleton
	}


	/**
	 * Drops the shared instance so the next getInstance builds a fresh one with the default
	 * status; references already held keep pointing at the old object.
	 */
	public void resetController() {
		instance = null;
	}


	/**
	 * Singleton method.
	 * @return the singleton instance of the class
	 */
	public static ConsentController getInstance() {
		// Created on first use; later calls return the same object until resetController clears
		// it.
		if (instance == null) {
			instance = new ConsentController();
		}
		return instance;
	}


	/**
	 * Asks the service for the stored consent record and hands its answer to the listener
	 * unchanged, without touching mandateStatus. requestMandateStatus reads the pair's first value
	 * as consent given at acceptance and the second as the interval consent "UNINITIALIZED",
	 * "true" or "false".
	 */
	public void getIntervalConsent(final Context context, final ConsentController.GetListener listener, ForbiddenCallback forbiddenCallback) {
		Log.d(TAG, "getIntervalConsent: ");
		GetIntervalConsentTransportModel model;
		model = new GetIntervalConsentTransportModel();

		// The request targets the current user's ids with the VIP mobile subscription key and the
		// base URL from resources; the forbidden callback rides on the model rather than on the
		// listener.
		model.ids = UserController.getInstance().getIds();
		model.forbiddenCallback = forbiddenCallback;
		model.baseUrl = context.getString(R.string.api_vip2_url);
		model.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
		model.responseCallback = new GetIntervalConsentTransportModel.ResponseCallback() {
			@Override
			public void success(Pair<Boolean, String> data) {
				listener.success(data);
			}


			@Override
			public void failed(String reason) {
				listener.failed(reason);
			}
		};
		DataService.getInstance().getIntervalConsent(model);
	}


	/**
	 * Sends the user's yes or no for interval readings. On success the field is set locally from
	 * the value that was sent, without reading it back from the service.
	 */
	public void postIntervalConsent(final Context context, final ConsentController.SetListener listener, final boolean hasGivenConsent, ForbiddenCallback forbiddenCallback) {
		PostIntervalConsentTransportModel model;
		model = new PostIntervalConsentTransportModel();
		model.ids = UserController.getInstance().getIds();
		model.forbiddenCallback = forbiddenCallback;
		model.hasGivenConsent = hasGivenConsent;
		model.baseUrl = context.getString(R.string.api_vip2_url);
		model.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
		model.responseCallback = new DefaultTransportModel.ResponseCallback() {
			@Override
			public void success() {
				// true maps to interval consent and false to refusal of interval; the week
				// statuses are never chosen here.
				if (hasGivenConsent) {
					mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL;
				} else {
					mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE;
				}
				// The listener runs only after mandateStatus is updated, so it can read the new
				// value.
				listener.success();

			}

			@Override
			public void failed(String reason) {
				// On failure the field keeps its previous value.
				listener.failed(reason);

			}
		};
		DataService.getInstance().postIntervalConsent(model);
	}

	/**
	 * Resolves the status in a fixed order: no smart meter decides outright, then a cached
	 * "smart-reader-consent" setting, and only when that setting is absent is the service asked.
	 * The first two paths call listener.success directly; failed can only come from the service
	 * path.
	 */
	public void getMandateStatus(final Context context, final ConsentController.Listener listener, ForbiddenCallback callback) {
		//Check if customer has smartmeter
		if (!MeterController.getInstance().hasSmartReader()) {
			mandateStatus = MandateStatus.CUSTOMER_WITH_NO_SMARTMETER;

			listener.success();
		} else {//Customer has a smartmeter
			//check if the consent value is stored in the settings
			String smartReaderConsent = SettingsController.getInstance().getSettings(
					"smart-reader-consent");
			// Only the exact string "true" counts as consent; any other stored value, for example
			// "false" or "TRUE", is treated as a refusal.
			if (smartReaderConsent != null) {
				//val found in settings try to read it
				if (smartReaderConsent.equals("true")) {
					mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL;
				} else {//val was false or not a boolean???
					mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE;
				}

				listener.success();
			} else {//val is not present in settings
				//val not set request value from api
				requestMandateStatus(context, listener, callback);
			}
		}
	}


	/**
	 * Maps the service's consent pair onto a status. Examples: first=true, second="UNINITIALIZED"
	 * gives consent for week; second="true" gives interval consent whatever first is; first=false,
	 * second="false" on a login that is not the first gives the combined refusal, while first=true
	 * with "false" gives refusal of interval only.
	 */
	private void requestMandateStatus(final Context context, final ConsentController.Listener listener, ForbiddenCallback callback) {
		getIntervalConsent(context, new ConsentController.GetListener() {
			@Override
			public void success(Pair<Boolean, String> data) {
				if(data.second.equals("UNINITIALIZED")){ //consent record interval consent not filled
					if(data.first){ //user has consent at acceptance
						mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK;
					} else { //user has no consent at acceptance
						mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE;
					}
				} else if(data.second.equals("true")){ //user has consent at interval folder
					mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL;
				} else if(data.second.equals("false")){ //user has no consent at interval folder
					// On a first login neither refusal branch matches, so mandateStatus keeps its
					// earlier value even though the service returned "false".
					boolean isFirstLogin = UserController.getInstance().isFirstLogin(context);
					if(data.second.equals("false") && !data.first && !isFirstLogin){ //user has no consent for interval and no consent for the week data
						mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK;
					}
					// This runs only when the check above did not match, so the combined status is
					// kept.
					else if(data.second.equals("false") && !isFirstLogin){ //user has no consent for interval
						mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE;
					}
				} else {
					// Any other interval value is only logged; the status is left as it was.
					Log.e(TAG, "requestMandateStatus: failed first:"+ data.first +", second:"+data.second);
				}

				// Reached for every answer, including the logged unknown case, so success does not
				// by itself mean the status changed.
				listener.success();
			}


			@Override
			public void failed(String reason) {
				Log.d(TAG, "failed: ");
				// Hides the progress dialog before notifying; the service's reason is dropped
				// here, since Listener.failed takes no argument.
				ProgressDialogToolkit.hide();
				listener.failed();
			}
		}, callback);
	}


	/**
	 * Returns the explanatory text for a status, parsed as HTML with HtmlListTagHandler as tag
	 * handler. Both week-refusal statuses reuse the never-given text; statuses without a case,
	 * such as no smart meter or refusal of interval only, return the empty Spanned made up front.
	 */
	public Spanned getTextForMandateStatus(MandateStatus mandateStatus, Context context) {
		Spanned result = Html.fromHtml("");
		Log.d(TAG, "getTextForMandateStatus mandateStatus = " + mandateStatus);
		switch (mandateStatus) {
			case CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT:
				result = Html.fromHtml(context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT), null, new HtmlListTagHandler());
				break;
			case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK:
				result = Html.fromHtml(context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK), null, new HtmlListTagHandler());
				break;
			case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL:
				result = Html.fromHtml(context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL), null, new HtmlListTagHandler());
				break;
			case CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE:
				result = Html.fromHtml(context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT), null, new HtmlListTagHandler());//THESE TEXTS ARE THE SAME
				break;
			case CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK:
				result = Html.fromHtml(context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT), null, new HtmlListTagHandler());//THESE TEXTS ARE THE SAME
				break;
		}

		return result;
	}


	/**
	 * Picks the confirmation text for a switch change from the status, screen and the user's
	 * choice. The four never-given and refusal statuses share one text set keyed by screen and
	 * choice; week consent has its own set per screen; interval consent has one text per choice
	 * whatever the screen. Example: refusal of week on SETTINGS_SCREEN with yes selected yields
	 * the never-given settings-yes text.
	 */
	public Spanned getConfirmationTextForMandateStatus(MandateStatus mandateStatus, Context context, int screenCode, boolean isYesSelected) {
		Spanned result = Html.fromHtml("");
		String resultString = "";
		
		if (	mandateStatus.equals(MandateStatus.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT) ||
				mandateStatus.equals(MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE) ||
				mandateStatus.equals(MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE) ||
				mandateStatus.equals(MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK)) {
			switch (screenCode){
				case TUTORIAL_SCREEN:
					resultString = (isYesSelected
							? context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT_TUTORIAL_SELECTED_YES)
							: context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT_TUTORIAL_SELECTED_NO));
					break;
				case SETTINGS_SCREEN:
					resultString = (isYesSelected
							? context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT_SETTINGS_SELECTED_YES)
							: context.getString(R.string.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT_SETTINGS_SELECTED_NO));
					break;
			}
		} else{
			switch (mandateStatus) {
				case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK:
					switch (screenCode){
						case TUTORIAL_SCREEN:
							resultString = (isYesSelected
									? context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK_TUTORIAL_SELECTED_YES)
									: context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK_TUTORIAL_SELECTED_NO));
							break;
						case SETTINGS_SCREEN:
							resultString = (isYesSelected
									? context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK_SETTINGS_SELECTED_YES)
									: context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK_SETTINGS_SELECTED_NO));
							break;
					}
					break;
				case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL:
					resultString = (isYesSelected
							? context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL_SELECTED_YES)
							: context.getString(R.string.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL_SELECTED_NO));
					break;
			}
		}

		// A status or screen code that no branch handles leaves resultString empty, so an empty
		// Spanned is returned.
		result = Html.fromHtml(resultString, null, new HtmlListTagHandler());
		return result;
	}


	/**
	 * Switch position for a status: on only for interval consent. Statuses with no case, including
	 * no smart meter and refusal of interval only, keep the initial false.
	 */
	public boolean getSwitchStatusForMandate(MandateStatus mandateStatus) {
		boolean result = false;

		switch (mandateStatus) {
			case CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT:
				result = false;
				break;
			case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK:
				result = false;
				break;
			case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL:
				result = true;
				break;
			case CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE:
				result = false;
				break;
			case CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK:
				result = false;
				break;
		}

		return result;
	}


	/**
	 * Maps the two raw consent values to a status, using a local that shadows the field so shared
	 * state is untouched. Examples: (false, "UNINITIALIZED") gives never-given; (true,
	 * "UNINITIALIZED") or (true, "false") gives week consent; "true" gives interval consent
	 * whatever the flag; (false, "false") reaches the fourth check and gives refusal of week. With
	 * the flag true and any other folder string, no branch matches and the default never-given is
	 * returned.
	 */
	public MandateStatus getMandateStatus(boolean bottomSheetMandate, String folderMandate) {
		MandateStatus mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT;

		if(folderMandate.equals("UNINITIALIZED") && !bottomSheetMandate){
			mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT;
		} else if(bottomSheetMandate && (folderMandate.equals("UNINITIALIZED") || folderMandate.equals("false"))){
			mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK;
		} else if(folderMandate.equals("true")){
			mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL;
		} else if (!bottomSheetMandate){
			mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE;
		} else if (folderMandate.equals("false") && !bottomSheetMandate){
			mandateStatus = MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK;
		}

		return mandateStatus;
	}

	/**
	 * Receives the raw consent pair from getIntervalConsent.
	 */
	public interface GetListener {
		void success(Pair<Boolean, String> data);


		void failed(String reason);
	}

	/**
	 * Result of postIntervalConsent; success fires after mandateStatus is updated.
	 */
	public interface SetListener {
		void success();


		void failed(String reason);
	}

	/**
	 * Result of getMandateStatus(Context, ...); failed carries no reason.
	 */
	public interface Listener {
		void success();


		void failed();
	}

}
