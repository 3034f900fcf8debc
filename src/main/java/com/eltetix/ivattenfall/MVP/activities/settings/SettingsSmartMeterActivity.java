/*
 * Shows the smart-meter consent screen. onCreate inflates the layout and calls initView, which
 * sets fonts and placeholder text and makes the mandates row open a web URL in an external viewer.
 * onResume then replaces that text with the new_mandates_text resource and makes its links
 * clickable. submitWeeklyUpdateSettings stores the switch state as a setting and posts it through
 * ConsentController. A progress dialog stays up until the listener reports success, which returns
 * to SettingsActivity with a confirmation, or failure, which shows an error.
 */
package com.eltetix.ivattenfall.MVP.activities.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.HtmlListTagHandler;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

@SuppressLint("NewApi")
public class SettingsSmartMeterActivity extends BaseActivity {
	private final static String TAG = "SettinSmMeFra";
	private Switch switchWeeklyUpdate;
	private String textToBeShown = "";
	private boolean revertingSwitch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_settings_smart_meter);
		initToolbar(R.string.settings_title_smart_meter);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar up arrow acts exactly like the back button, so it leaves this screen
			// without posting anything.
			case android.R.id.home:
				super.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	private void initView() {

		Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_settings_smartmeter_root), Typefaces.RobotoRegular);

		TextView textWeeklyUpdate = (TextView) findViewById(R.id.title_weekly_updates_smart_reader);
		// This HTML content only lasts until the first onResume, which always follows onCreate and
		// overwrites the text.
		textWeeklyUpdate.setText(
			Html.fromHtml(
				"<br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br>", null,
				new HtmlListTagHandler()
			)
		);

		textWeeklyUpdate.setTypeface(Typefaces.RobotoLight);

		// The switch shows the last known status; each toggle posts the new choice.
		switchWeeklyUpdate = (Switch) findViewById(R.id.switch_weekly_update);
		switchWeeklyUpdate.setChecked(ConsentController.getInstance().getSwitchStatusForMandate(ConsentController.getInstance().mandateStatus));
		switchWeeklyUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!revertingSwitch) {
					submitWeeklyUpdateSettings();
				}
			}
		});

		findViewById(R.id.layout_mandates).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The URL comes from a string resource and is handed to any app that accepts
				// ACTION_VIEW.
				String url = getString(R.string.url_nuon_mandates);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}

	private boolean isWeeklyUpdateChecked() {
		return switchWeeklyUpdate.isChecked();
	}

	protected void submitWeeklyUpdateSettings() {
		Log.d(TAG, "submitWeeklyUpdateSettings: ");
		// The checked state becomes "true" or "false". It is stored locally under
		// smart-reader-consent only once the post succeeds.
		final boolean checked = isWeeklyUpdateChecked();
		final String consent = String.valueOf(checked);

		ProgressDialogToolkit.show(SettingsSmartMeterActivity.this);
		// The switch is read a second time here for the boolean argument, so both reads must
		// agree. The forbidden callback comes from ForbiddenHelper for this activity.
		ConsentController.getInstance().postIntervalConsent(this, new ConsentController.SetListener() {
			@Override
			public void success() {
				Log.d(TAG, "done: ");
				SettingsController.getInstance().setSettings(SettingsSmartMeterActivity.this, "smart-reader-consent", consent);
				// The dialog is hidden and any confirmation cleared before navigating. The new
				// SettingsActivity receives a confirmation bundle built from the smart-meter
				// confirmation text and 4000.
				ProgressDialogToolkit.hide();
				hideConfirmation();
				Bundle args = getConfirmationBundle(
					getString(R.string.settings_dashboard_smart_meter_confirmation),
					4000
				);
				Navigator.toActivity(SettingsSmartMeterActivity.this, SettingsActivity.class, args);

			}

			@Override
			public void failed(String message) {
				Log.e(TAG, "failed message = " + message);
				ProgressDialogToolkit.hide();
				revertingSwitch = true;
				switchWeeklyUpdate.setChecked(!checked);
				revertingSwitch = false;
				// The server message is only logged. The user sees the generic
				// error_sending_consent text, with no dismiss listener.
				showErrorMsg();
			}
		}, isWeeklyUpdateChecked(), ForbiddenHelper.getForbiddenCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingHelper.trackAppState(getString(R.string.adms_state_settings_smart_readers));

		TextView textWeeklyUpdate = (TextView) findViewById(R.id.title_weekly_updates_smart_reader);
		// The movement method is set before the text so links in new_mandates_text respond to
		// taps.
		textWeeklyUpdate.setMovementMethod(LinkMovementMethod.getInstance());
		textWeeklyUpdate.setText(R.string.new_mandates_text);
	}

	/**
	 * Clears any confirmation first so it does not show alongside the error.
	 */
	private void showErrorMsg() {
		hideConfirmation();
		String error = getString(R.string.error_sending_consent);
		showErrorMessage(error, null);
	}
}
