/*
 * Shows a termijnbedrag advice and lets the user choose and post an amount with a MetricSlider.
 * onCreate either requests the advice from the TermijnbedragController singleton behind a progress
 * dialog, or uses the intent extras when the controller already holds an advice. Both paths end in
 * showAdvice, which calls onData. onData reads every amount from the controller and builds one of
 * two screens: a failure message with a close button, or the slider, scenario explanation and
 * current and advice amounts. postTermijnbedrag sends the slider value and opens
 * TermijnBedragManagerActivity on success. onStop records an ignored-advice event as long as no
 * post was attempted.
 */
package com.eltetix.ivattenfall.MVP.activities.termijnbedrag;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.callback.TermijnBedragCallback;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.ntm.NTMScenarioResult;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;
import com.eltetix.ivattenfall.widget.MetricSlider;

import java.util.Hashtable;

public class TermijnBedragAdviseActivity extends BaseActivity {
	private static final String TAG = "TermijnBedragAdviseActi";
	/**
	 * Bound in onCreate before any path reaches onData, which initialises it. postTermijnbedrag
	 * reads the chosen value from it.
	 */
	private MetricSlider metricSlider;
	/**
	 * Set at the start of every post attempt, successful or not. onStop reads it to decide whether
	 * to track an ignored advice.
	 */
	private boolean userChangedNtm = false;
	/**
	 * Chooses between the entered_meterdata and readout_meterdata title and body strings in each
	 * scenario.
	 */
	private boolean enteredReading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termijn_bedrag_advice);
		initToolbar(R.string.ntm_title);


		metricSlider = (MetricSlider) findViewById(R.id.slider);

		// Only a controller without an advice triggers the request. Otherwise the previous
		// screen's extras are used.
		if (!TermijnbedragController.getInstance().hasAdvice()) {
			ProgressDialogToolkit.show(this);

			TermijnbedragController.getInstance().requestCurrentAdvice(this, new TermijnBedragCallback() {
				// Only onAdviceReceived and onAdviceRequestError act. The other callbacks are left
				// empty for this request.
				@Override
				public void onCurrentReceived() {

				}

				@Override
				public void onAdviceReceived() {
					ProgressDialogToolkit.hide();
					// Both amounts are formatted to two decimals in the default locale, for
					// example 85.5 becomes "85.50". onData still rereads the raw numbers from the
					// controller.
					showAdvice(
						String.format("%.2f", TermijnbedragController.getInstance().getAdvice()),
						String.format("%.2f", TermijnbedragController.getInstance().getCurrent())
					);

				}

				@Override
				public void onAdviceRequestError(String error) {
					ProgressDialogToolkit.hide();
					// Dismissing the error finishes this activity, so the user cannot stay on a
					// screen with no advice. The raw error goes only to tracking.
					showErrorMessage(
						getString(R.string.error_requesting_advice_termijnbedrag),
						new ErrorFragment.OnDismissListener() {
							@Override
							public void onDismiss() {
								finish();
							}
						}
					);
					TrackingHelperWrapper.showAdviceErrorRequestNTM(error, TermijnBedragAdviseActivity.this);
				}

				@Override
				public void onAdviceShowStatus(String status) {

				}

				@Override
				public void onCurrentRequestError(String error) {

				}

				@Override
				public void onTermijnBedragSent() {

				}

				@Override
				public void onTermijnBedragSendingError(String error) {

				}

			}, ForbiddenHelper.getForbiddenCallback(this));

		} else {
			// Missing extras arrive here as null. The cast requires that any value present was put
			// in as a String.
			showAdvice(
				(String) getIntent().getSerializableExtra("advice"),
				(String) getIntent().getSerializableExtra("current")
			);
		}

		// Tracking happens synchronously on every create, before an asynchronous advice request
		// has returned.
		Hashtable<String, Object> values = new Hashtable<>();
		values.put(getString(R.string.adms_context_funnel), getString(R.string.adms_funnel_advice_bbp));
		values.put(getString(R.string.adms_context_events), getString(R.string.adms_event_process_complete));
		TrackingHelper.trackAppState(getString(R.string.adms_state_termijnbedrag_manager), values);
	}

	/**
	 * Shows the progress dialog that onData hides again at its end. The amounts on screen come
	 * from onData, which reads the controller.
	 */
	public void showAdvice(String adviceAmount, String currentAmount) {
		Bundle args = new Bundle();
		args.putString("advice", adviceAmount);
		args.putString("current", currentAmount);
		enteredReading = getIntent().hasExtra("enteredReading");
		if (enteredReading) {
			args.putBoolean("enteredReading", true);
		}
		ProgressDialogToolkit.show(this);
		onData();
	}


	private void onData() {
		Log.d(TAG, "onData: ");
		// A false result builds the failure screen. It hides the explanation, the current-amount
		// block and the slider, and turns the save button into a close button that opens
		// MainActivity.
		if (!TermijnbedragController.getInstance().validateAdviceOnFailureAfterSend()) {
			Log.d(TAG, "onData: 1");

			TextView textAdvise = (TextView) findViewById(R.id.text_advise);
			textAdvise.setTypeface(Typefaces.RobotoMedium);
			TextView textAdvisePerMonth = (TextView) findViewById(R.id.text_advise_per_month);
			textAdvisePerMonth.setTypeface(Typefaces.RobotoMedium);
			textAdvisePerMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_bar_title_household));

			findViewById(R.id.explanation_layout).setVisibility(View.GONE);

			findViewById(R.id.layout_current_ntm).setVisibility(View.GONE);

			findViewById(R.id.slider).setVisibility(View.GONE);

			textAdvise.setText(getString(R.string.ntm_advice_failure_title));
			textAdvisePerMonth.setText(getString(R.string.ntm_advice_failure_body));

			Button btnSave = (Button) findViewById(R.id.button_save);
			btnSave.setText(getString(R.string.close2));
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.toActivity(TermijnBedragAdviseActivity.this, MainActivity.class);
				}
			});

			// A consent question message is created only on the failure path.
			MessageController.getInstance().createConsentQuestionMessage(this);

		} else {
			Log.d(TAG, "onData: 2");

			double currentAmount = TermijnbedragController.getInstance().getCurrent();
			double adviceAmount = TermijnbedragController.getInstance().getAdvice();
			double min = TermijnbedragController.getInstance().getLowerLimitForAdvice();
			double max = TermijnbedragController.getInstance().getUpperLimitForAdvice();
			// The bounds are rounded to the nearest whole number: min 42.6 becomes 43 and max
			// 120.4 becomes 120.
			int minimum = (int) Math.round(min);
			int maximum = (int) Math.round(max);

			// When the controller flags the advice as current, the slider starts at, and marks,
			// the current amount instead.
			if (TermijnbedragController.getInstance().getAdviceIsCurrent())
				adviceAmount = currentAmount;

			Log.d(TAG, "206.onData: currentAmount" + currentAmount);
			Log.d(TAG, "206.onData: adviceAmount" + adviceAmount);
			Log.d(TAG, "206.onData: minimum" + minimum);
			Log.d(TAG, "206.onData: maximum" + maximum);


			// The advice is truncated rather than rounded, so 87.9 gives 87, while the bounds
			// above use Math.round. The same int is both the starting progress and the marked
			// advice.
			metricSlider.init(
				this,
				//minimum
				minimum,
				// current progress
				(int) adviceAmount,
				//ntm advice amount
				(int) adviceAmount,
				//maximum
				maximum,
				//title
				getString(R.string.amount),
				//symbol
				getString(R.string.currency_symbol)
			);

			TextView explanationText = (TextView) findViewById(R.id.explanation_text);
			explanationText.setTypeface(Typefaces.RobotoLight);
			// getNTMAdvice() is dereferenced without a check. A null scenario leaves the title
			// hidden as in the layout and the explanation text unchanged.
			NTMScenarioResult ntmScenarioResult = TermijnbedragController.getInstance().getNTMAdvice().getScenario();
			if (ntmScenarioResult != null) {
				TextView explanationTitle = (TextView) findViewById(R.id.explanation_title);
				explanationTitle.setTypeface(Typefaces.RobotoMedium);
				explanationTitle.setVisibility(View.VISIBLE);
				// Each of the five scenarios picks a title and body pair. A constant without a
				// case keeps the title visible but with its layout text.
				switch (ntmScenarioResult) {
					case AdviceStayTheSame_scenario_1:
						if (enteredReading) {
							explanationTitle.setText(getString(R.string.result_scenario_1_entered_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_1_entered_meterdata_body));
						} else {
							explanationTitle.setText(getString(R.string.result_scenario_1_readout_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_1_readout_meterdata_body));
						}
						break;
					case AdviceLittleDown_scenario_2:
						if (enteredReading) {
							explanationTitle.setText(getString(R.string.result_scenario_2_entered_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_2_entered_meterdata_body));
						} else {
							explanationTitle.setText(getString(R.string.result_scenario_2_readout_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_2_readout_meterdata_body));
						}
						break;
					case AdviceLittleUp_scenario_3:
						if (enteredReading) {
							explanationTitle.setText(getString(R.string.result_scenario_3_entered_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_3_entered_meterdata_body));
						} else {
							explanationTitle.setText(getString(R.string.result_scenario_3_readout_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_3_readout_meterdata_body));
						}
						break;
					case AdviceMuchDown_scenario_4:
						if (enteredReading) {
							explanationTitle.setText(getString(R.string.result_scenario_4_entered_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_4_entered_meterdata_body));
						} else {
							explanationTitle.setText(getString(R.string.result_scenario_4_readout_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_4_readout_meterdata_body));
						}
						break;
					case AdviceMuchUp_scenario_5:
						if (enteredReading) {
							explanationTitle.setText(getString(R.string.result_scenario_5_entered_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_5_entered_meterdata_body));
						} else {
							explanationTitle.setText(getString(R.string.result_scenario_5_readout_meterdata_title));
							explanationText.setText(getString(R.string.result_scenario_5_readout_meterdata_body));
						}
						break;
				}
			}

			TextView textCurrent = (TextView) findViewById(R.id.text_current);
			textCurrent.setTypeface(Typefaces.RobotoMedium);
			TextView textCurrentPermonth = (TextView) findViewById(R.id.text_per_month);
			// Both per-month labels show the same frequency text from the controller.
			textCurrentPermonth.setText(TermijnbedragController.getInstance().getFrequencyText(this));
			textCurrentPermonth.setTypeface(Typefaces.RobotoLight);

			TextView textAdvise = (TextView) findViewById(R.id.text_advise);
			textAdvise.setTypeface(Typefaces.RobotoMedium);
			TextView textAdvisePerMonth = (TextView) findViewById(R.id.text_advise_per_month);
			textAdvisePerMonth.setText(TermijnbedragController.getInstance().getFrequencyText(this));
			textAdvisePerMonth.setTypeface(Typefaces.RobotoLight);

			TextView textAdviseBbp = (TextView) findViewById(R.id.text_advise_bbp);
			textAdviseBbp.setTypeface(Typefaces.GothamMedium);
			// The amount is formatted to two decimals and then every dot is replaced by a comma,
			// so 87.5 shows as "87,50" after the currency symbol. The displayed advice is the
			// value after the current-amount substitution.
			textAdviseBbp.setText(getResources().getString(R.string.currency_symbol)
				+ String.format("%.02f", adviceAmount).replace(".", ","));

			TextView textCurrentBbp = (TextView) findViewById(R.id.text_current_bbp);
			textCurrentBbp.setTypeface(Typefaces.GothamMedium);
			textCurrentBbp.setText(getResources().getString(R.string.currency_symbol)
				+ String.format("%.02f", currentAmount).replace(".", ","));

			Button btnSave = (Button) findViewById(R.id.button_save);
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postTermijnbedrag();
				}
			});
		}

		// Hides the dialog opened in showAdvice on both branches.
		ProgressDialogToolkit.hide();
	}

	private void postTermijnbedrag() {
		// The flag is set before the request, so leaving the screen while it runs does not count
		// as ignoring the advice.
		userChangedNtm = true;
		ProgressDialogToolkit.show(this);
		TermijnbedragController.getInstance().postTermijnbedragAdvice(this,
			metricSlider.getSelectedValue(),
			new StatusListener() {
				@Override
				public void success() {
					ProgressDialogToolkit.hide();

					// The manager screen receives a confirmation built from the text and 10000,
					// plus fromAdvice set to true.
					Bundle args = getConfirmationBundle(
						getString(R.string.confirmation_termijnbedrag_set),
						10000
					);
					args.putBoolean("fromAdvice", true);

					Navigator.toActivity(TermijnBedragAdviseActivity.this, TermijnBedragManagerActivity.class, args);
				}

				@Override
				public void failed(String error) {
					ProgressDialogToolkit.hide();
					// On failure the user stays on this screen to retry. The flag stays true, so
					// no ignored event will follow.
					showErrorMessage(getString(R.string.error_posting_termijnbedrag), null);
					TrackingHelperWrapper.sendTermijnBedragError(TermijnBedragAdviseActivity.this, error);
				}
			},
			ForbiddenHelper.getForbiddenCallback(this)
		);

		// Tracking is sent as soon as the request starts, not when it finishes. The selected value
		// is passed twice, followed by the slider's average value.
		TrackingHelperWrapper.sendTermijnAdvise(
			this,
			String.valueOf(metricSlider.getSelectedValue()),
			String.valueOf(metricSlider.getSelectedValue()),
			String.valueOf(metricSlider.getAverageValue())
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chat, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_chat:
				handleChatClick(
					getString(R.string.adms_state_chat_help_with_bbp_advice),
					getString(R.string.adms_interaction_chat_help_with_bbp_advice)
				);
				return true;
			// The done action posts exactly like the save button.
			case R.id.action_done:
				postTermijnbedrag();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		TrackingHelper.trackAppState(getString(R.string.adms_state_termijnbedrag_advice));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// onStop runs every time the screen leaves view, not only when it closes. Without a post,
		// each departure, for example opening chat, sends another ignored event.
		if (!userChangedNtm)
			TrackingHelper.trackSuccessEvent(
				getString(R.string.adms_state_termijnbedrag_advice),
				getString(R.string.adms_event_advice_ignored)
			);
	}
}
