/*
 * Manages the budget billing amount state kept in DataService's TermijnbedragModel and the network
 * calls that read and change it. Local getters and setters read that model from DataService,
 * change one field and store it back. Each request method builds a transport model with the user
 * ids from UserController, a base URL from resources and a response callback, then hands it to
 * DataService. Responses update the same model, set DataService's server-online flag, and notify a
 * StatusListener passed in or the TermijnBedragCallback set through setCallback, which one shared
 * instance holds.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.callback.TermijnBedragCallback;
import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.model.ntm.AdviceModel;
import com.eltetix.ivattenfall.model.ntm.NTMScenarioResult;
import com.eltetix.ivattenfall.model.ntm.ServiceModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMeterValuesForNewAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostTermijnBedragAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostTermijnBedragTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAvailableServicesTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestCurrentAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestCurrentTransportModel;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;

public class TermijnbedragController {

	private static final String TAG = "TermijnbedragController";
	public static final int MAX_DAYS_OF_LAST_METER_READING = 14;

	/**
	 * Callback used by requestCurrent only; the other methods take their own callbacks, and this
	 * stays null until setCallback is called.
	 */
	private TermijnBedragCallback callback;

	private static TermijnbedragController instance;

	private TermijnbedragController() {
	}

	/**
	 * Drops the instance and with it the callback set through setCallback; the model held by
	 * DataService is not touched here.
	 */
	public static void resetController() {
		instance = null;
	}

	public static TermijnbedragController getInstance() {
		if (instance == null) {
			instance = new TermijnbedragController();
		}

		return instance;
	}

	public boolean isServerOnline() {
		return DataService.getInstance().isServerOnline();
	}

	public void setServerOnline(boolean isEnabled) {
		DataService.getInstance().setServerOnline(isEnabled);
	}

	/**
	 * Returns false when no service model is stored, for example before requestAvailableServices
	 * has succeeded.
	 */
	public boolean isNTMServiceAvailable() {
		final DataService dataService = DataService.getInstance();
		TermijnbedragModel model = dataService.getTermijnBedragModel();

		if (model.getNtmService() == null){
			return false;
		} else {
			return model.getNtmService().isAvailable();
		}
	}


	/**
	 * Returns 1.3 times the larger of the two values, rounded up; for current 50 and estimate 75
	 * this is ceil(97.5) = 98. When they are equal the current value is used, with the same
	 * result.
	 */
	public double calcUpperLimit(int currentValue, int endEstimate) {
		if (currentValue < endEstimate) {
			return Math.ceil(endEstimate * 1.3);
		} else {
			return Math.ceil(currentValue * 1.3);
		}
	}

	/**
	 * Both arguments are ints, so Math.ceil leaves them unchanged and the result is simply the
	 * smaller value; for 120 and 95 it is 95.
	 */
	public double calcLowerLimit(int currentValue, int endEstimate) {

		double currentLowerLimit = Math.ceil(currentValue);
		double endEstimateLowerLimit = Math.ceil(endEstimate);

		if (endEstimateLowerLimit < currentLowerLimit) {
			return endEstimateLowerLimit;
		} else {
			return currentLowerLimit;
		}
	}

	/**
	 * Returns false only when an advice exists with the could-not-be-generated scenario; no advice
	 * or no scenario counts as valid.
	 */
	public boolean validateAdviceOnFailureAfterSend() {
		AdviceModel advice = DataService.getInstance().getTermijnBedragModel().getNtmAdvice();
		if (advice == null || advice.getScenario() == null
				|| advice.getScenario() != NTMScenarioResult.AdviceCouldNotBeGenerated_scenario_6_7) {
			return true;
		}
		return false;
	}

	/**
	 * Like the other setters, reads the shared model, changes one field and passes it back through
	 * setTermijnBedragModel.
	 */
	public void setNTMService(ServiceModel model) {
		final DataService dataService = DataService.getInstance();
		TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		termijnbedragModel.setNtmService(model);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public void setNTMAdvice(final AdviceModel model) {
		final DataService dataService = DataService.getInstance();
		TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		termijnbedragModel.setNtmAdvice(model);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public AdviceModel getNTMAdvice() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.getNtmAdvice();
	}

	public ServiceModel getNTMService() {
		final DataService dataService = DataService.getInstance();
		return dataService.getTermijnBedragModel().getNtmService();
	}

	/**
	 * Needs a stored service model; with none, getNtmService returns null and this call throws a
	 * NullPointerException.
	 */
	public String getNtmServiceInfoCode() {
		final DataService dataService = DataService.getInstance();
		return dataService.getTermijnBedragModel().getNtmService().getInfoCode();
	}

	/**
	 * Send the termijnbedrag
	 */
	public void postTermijnBedrag(final Context context, final TermijnBedragCallback callback,
			final int amount, final boolean isAdvice, final ForbiddenCallback forbiddenCallback
	) {
		// Sends the amount with the current model. The callback parameter, not the field set by
		// setCallback, receives both outcomes; on failure the local current value is left as it
		// was and the error is passed on.
		PostTermijnBedragTransportModel model = new PostTermijnBedragTransportModel();
		model.ids = UserController.getInstance().getIds();
		model.forbiddenCallback = forbiddenCallback;
		model.amount = amount;
		model.isAdvice = isAdvice;
		model.model = DataService.getInstance().getTermijnBedragModel();
		model.baseUrl = context.getString(R.string.ntm_api_url);

		DefaultTransportModel.ResponseCallback responseCallback = new DefaultTransportModel.ResponseCallback() {

			@Override
			public void success() {
				// Local state is updated before the authorisation refresh, so getCurrent already
				// returns the new amount when onTermijnBedragSent fires.
				setCurrent(amount);
				BusinessRulesController.getInstance().getAuthorisations(new ResourceImpl(context), new StatusListener() {
					@Override
					public void success() {
						callback.onTermijnBedragSent();
					}

					// When the authorisation refresh fails, the amount was still sent, so the
					// caller is notified as well.
					@Override
					public void failed(String error) {
						callback.onTermijnBedragSent();
					}
				}, forbiddenCallback);
			}

			@Override
			public void failed(String error) {
				callback.onTermijnBedragSendingError(error);
			}
		};
		model.responseCallback = responseCallback;
		DataService.getInstance().postTermijnBedrag(model);
	}

	/**
	 * Requests the information about the current value for the period and current spent money
	 */
	public void requestCurrent(final Context context, final StatusListener listener
			, final ForbiddenCallback forbiddenCallback) {
		// The listener is registered with MultiStatusListenerHelper before the request goes out,
		// and below it receives success on both outcomes.
		MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(listener);
		final RequestCurrentTransportModel transportModel = new RequestCurrentTransportModel();
		transportModel.ids = UserController.getInstance().getIds();
		transportModel.forbiddenCallback = forbiddenCallback;
		transportModel.tbModel = DataService.getInstance().getTermijnBedragModel();
		transportModel.baseUrl = context.getString(R.string.ntm_api_url);
		transportModel.context = new ResourceImpl(context);

		final RequestCurrentTransportModel.ResponseCallback responseCallback = new RequestCurrentTransportModel.ResponseCallback() {

			@Override
			public void success() {

				// The field callback is null when setCallback was not called; the listener is then
				// the only one told.
				if (callback != null) {
					callback.onCurrentReceived();
				}

				if (listener != null) {
					listener.success();
				}

			}

			@Override
			public void failed(String error) {

				if (callback != null) {
					// The text "json parsing failed" is passed on as "json exception", the same
					// text requestCurrentAdvice uses for all its failures; any other error is
					// passed unchanged.
					if(error.equals("json parsing failed")) {
						callback.onCurrentRequestError("json exception");
					}else{
						callback.onCurrentRequestError(error);
					}

				}

				// Any failure marks the server offline, yet the listener still gets success, so
				// for it this only signals that the request finished; the error itself reaches
				// only the field callback.
				TermijnbedragController.getInstance().setServerOnline(false);
				if (listener != null) {
					listener.success();
				}
			}
		};

		transportModel.responseCallback = responseCallback;
		DataService.getInstance().requestCurrent(transportModel);
	}

	public void setCallback(final TermijnBedragCallback callback) {
		this.callback = callback;
	}

	public double getCurrent() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		Log.d(TAG, "getCurrent currentValue = " + termijnbedragModel.getCurrentValue());
		return termijnbedragModel.getCurrentValue();
	}

	public double getAdvice() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		// Requires hasAdvice() to be true, otherwise this throws a NullPointerException; the same
		// holds for the two advice limit getters below.
		return termijnbedragModel.getNtmAdvice().getAdvisedAmount();
	}

	/**
	 * Check if the Current model has an Advice model
	 *
	 * @return false if the Advice model is null
	 */
	public boolean hasAdvice() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.getNtmAdvice() != null;
	}

	/**
	 * @return 500.00 when the current value is below 1, otherwise twice the larger of the current and advice value, rounded up
	 */
	public double getUpperLimit() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		// For example, current 80 and advice 95 give ceil(190) = 190, while current 0.5 gives 500
		// whatever the advice.
		double current = termijnbedragModel.getCurrentValue();
		double upperLimit = termijnbedragModel.getAdviceValue();
		if (current < 1) {
			return 500;
		} else if (current > upperLimit) {
			return Math.ceil(current * 2);
		}
		return Math.ceil(upperLimit * 2);
	}

	public double getLowerLimit() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return Math.ceil(termijnbedragModel.getLowerLimit());
	}

	public double getLowerLimitForAdvice() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.getNtmAdvice().getLowerLimit();
	}

	public double getUpperLimitForAdvice() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.getNtmAdvice().getUpperLimit();
	}

	/**
	 * Called by postTermijnBedrag on success, and by postTermijnbedragAdvice before its request
	 * and again on failure to restore the earlier value.
	 */
	public void setCurrent(double amount) {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		Log.d(TAG, "set current amount to: " + amount);
		termijnbedragModel.setCurrentValue(amount);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public void setAdvice(double amount) {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		termijnbedragModel.setAdviceValue(amount);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public void setUpperLimit(double upperlimit) {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		termijnbedragModel.setUpperLimit(upperlimit);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public void setLowerLimitForAdvice(double lowerlimit) {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		termijnbedragModel.setLowerLimitAdvice(lowerlimit);
		dataService.setTermijnBedragModel(termijnbedragModel);
	}

	public boolean getAdviceIsCurrent() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.isAdviceIsCurrent();
	}

	public boolean hasBudgetBillingplan() {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();
		return termijnbedragModel.isHasBudgetBillingplan();
	}

	public String getFrequencyText(final Context context) {
		final DataService dataService = DataService.getInstance();
		final TermijnbedragModel termijnbedragModel = dataService.getTermijnBedragModel();

		// Maps the frequency code to a text resource by exact match, so "06" gives the half-year
		// text, but "6", null or any unlisted code gives the empty-frequency text.
		int string = R.string.termijnbedrag_frequency_empty;
		String freq = termijnbedragModel.getFrequency();
		if (freq != null) {
			if (freq.equals("01")) {
				string = R.string.termijnbedrag_frequency_per_month;
			} else if (freq.equals("02")) {
				string = R.string.termijnbedrag_frequency_per_two_months;
			} else if (freq.equals("03")) {
				string = R.string.termijnbedrag_frequency_per_three_months;
			} else if (freq.equals("04")) {
				string = R.string.termijnbedrag_frequency_per_four_months;
			} else if (freq.equals("06")) {
				string = R.string.termijnbedrag_frequency_per_half_year;
			} else if (freq.equals("12")) {
				string = R.string.termijnbedrag_frequency_per_year;
			}
		}

		return context.getString(string);
	}

	public void requestAvailableServices(final Context context, final StatusListener listener
			, final ForbiddenCallback forbiddenCallback) {
		MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(listener);
		final RequestAvailableServicesTransportModel transportModel = new RequestAvailableServicesTransportModel();
		transportModel.ids = UserController.getInstance().getIds();
		transportModel.forbiddenCallback = forbiddenCallback;
		transportModel.baseUrl = context.getString(R.string.ntm_api_url);

		// Success stores the returned service and marks the server online; failure marks it
		// offline but keeps any service stored earlier, and the listener gets success either way.
		final RequestAvailableServicesTransportModel.ResponseCallback responseCallback = new RequestAvailableServicesTransportModel.ResponseCallback() {

			@Override
			public void success(ServiceModel serviceModel) {
				setNTMService(serviceModel);
				TermijnbedragController.getInstance().setServerOnline(true);

				if (listener != null) {
					listener.success();
				}
			}

			@Override
			public void failed(String error) {
				TermijnbedragController.getInstance().setServerOnline(false);

				if (listener != null) {
					listener.success();
				}
			}
		};

		transportModel.responseCallback = responseCallback;
		DataService.getInstance().requestAvailableServices(transportModel);
	}

	public void requestCurrentAdvice(final Context context, final TermijnBedragCallback adviceCallback
			, final ForbiddenCallback forbiddenCallback) {
		// Sends the advice stored now, which may be null, to another base URL with a subscription
		// key; success replaces the stored advice and then calls onAdviceReceived.
		final RequestCurrentAdviceTransportModel transportModel = new RequestCurrentAdviceTransportModel();
		transportModel.ids = UserController.getInstance().getIds();
		transportModel.advice = getNTMAdvice();
		transportModel.forbiddenCallback = forbiddenCallback;
		transportModel.subscriptionKey = context.getString(R.string.my_nuon_mobile_subscription_key);
		transportModel.baseUrl = context.getString(R.string.api_my_nuon_mobile);

		final RequestCurrentAdviceTransportModel.ResponseCallback responseCallback = new RequestCurrentAdviceTransportModel.ResponseCallback() {

			@Override
			public void success(AdviceModel adviceModel) {
				setNTMAdvice(adviceModel);

				if (adviceCallback != null) {
					adviceCallback.onAdviceReceived();
				}
			}

			@Override
			public void failed(String error) {
				// Every failure marks the server offline and is reported as "json exception",
				// whatever the actual error text.
				setServerOnline(false);

				if (adviceCallback != null) {
					adviceCallback.onCurrentRequestError("json exception");
				}
			}
		};

		transportModel.responseCallback = responseCallback;
		DataService.getInstance().requestCurrentAdvice(transportModel);
	}

	public void postMeterAndGetAdvice(final Context context, final String date, final StatusListener listener
			, final ForbiddenCallback forbiddenCallback) {
		// Posts meter values for date together with the stored advice; listener must be non-null,
		// since both outcomes call it without a check, and success replaces the stored advice
		// before notifying.
		final PostMeterValuesForNewAdviceTransportModel transportModel = new PostMeterValuesForNewAdviceTransportModel();
		transportModel.ids = UserController.getInstance().getIds();
		transportModel.forbiddenCallback = forbiddenCallback;
		transportModel.date = date;
		transportModel.advice = getNTMAdvice();
		transportModel.subscriptionKey = context.getString(R.string.my_nuon_mobile_subscription_key);
		transportModel.baseUrl = context.getString(R.string.api_my_nuon_mobile);

		final PostMeterValuesForNewAdviceTransportModel.ResponseCallback responseCallback = new PostMeterValuesForNewAdviceTransportModel.ResponseCallback() {
			@Override
			public void success(AdviceModel adviceModel) {
				setNTMAdvice(adviceModel);
				listener.success();
			}

			@Override
			public void failed(String error) {
				listener.failed(error);
			}
		};

		transportModel.responseCallback = responseCallback;
		DataService.getInstance().postMeterValuesForNewAdvice(transportModel);
	}

	public void postTermijnbedragAdvice(final Context context, double value, final StatusListener listener
			, final ForbiddenCallback forbiddenCallback) {
		// The cast to int truncates, for example 85.99 becomes "85", so the replace never finds a
		// dot. The local value is set before the request and is reverted on failure.
		final String actualValue = String.valueOf((int)value).replace(".", ",");
		final double previousValue = getCurrent();
		setCurrent(value);
		final PostTermijnBedragAdviceTransportModel transportModel = new PostTermijnBedragAdviceTransportModel();
		transportModel.ids = UserController.getInstance().getIds();
		transportModel.amount = actualValue;
		transportModel.forbiddenCallback = forbiddenCallback;
		transportModel.baseUrl = context.getString(R.string.ntm_api_url);
		final DefaultTransportModel.ResponseCallback responseCallback = new DefaultTransportModel.ResponseCallback() {
			@Override
			public void success() {
				// Success is chained into requestAvailableServices with the same listener, so the
				// listener hears success only after that refresh ends, even if the refresh fails;
				// the new current value is kept in both cases.
				requestAvailableServices(context, listener, forbiddenCallback);
			}

			@Override
			public void failed(String error) {
				setCurrent(previousValue);
				listener.failed(error);
			}
		};

		transportModel.responseCallback = responseCallback;
		DataService.getInstance().postTermijnBedragAdvice(transportModel);
	}
}
