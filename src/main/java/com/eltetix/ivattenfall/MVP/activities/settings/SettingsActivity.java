/*
 * Builds the settings hub screen and sends the user on to the individual settings screens.
 * onCreate sets up the layout, drawer and toolbar, forwards straight to SettingsSmartMeterActivity
 * when the intent carries one of three notification extras, and then calls initView. initView
 * shows or hides each row from the state of the meter, saving-goal and user controller singletons,
 * and makes this activity the click listener for the rows. onClick dispatches on the view id to
 * private start methods. Each of those navigates through Navigator and records a tracking link
 * with the settings state as its context.
 */
package com.eltetix.ivattenfall.MVP.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.fragment.DashboardSettingsFragment;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initDrawer();
		initToolbar(R.string.settings);

		// Only the presence of each key is tested and its value is ignored. The forward runs
		// before initView, so the settings screen is still built underneath and is there when the
		// user comes back.
		if (getIntent() != null) {
			Intent intent = getIntent();
			boolean isSet = intent.hasExtra("ISS_APP_NOTI_MANDAAT_METERSTANDEN_GEEN")
				|| intent.hasExtra("ISS_APP_NOTI_ChangeSmartMeterMandate_NotAgree_COMPLETED")
				|| intent.hasExtra("ISS_APP_NOTI_MANDAAT_METERSTANDEN_WEEK");
			if (isSet) {
				startSettingsSmartMeterFragment();
			}
		}

		initView();
	}

	/**
	 * Opens SettingsSmartMeterActivity and tracks the open interaction. It is shared by the
	 * notification-extra path in onCreate and the smart-meters row click, so both are tracked the
	 * same way.
	 */
	private void startSettingsSmartMeterFragment() {
		Navigator.toActivity(this, SettingsSmartMeterActivity.class);
		TrackingHelper.trackLink(
			getString(R.string.adms_interaction_settings_smart_reader_open),
			getString(R.string.adms_state_settings)
		);
	}


	private void initView() {
		// Fonts are applied to the whole content frame before any visibility changes, so hidden
		// rows get them too.
		Typefaces.setTypefaces((ViewGroup) findViewById(R.id.content_frame), Typefaces.RobotoRegular);

		RelativeLayout notifications = (RelativeLayout) findViewById(R.id.layout_notifications);
		RelativeLayout smartMeters = (RelativeLayout) findViewById(R.id.layout_smart_meters);
		RelativeLayout profile = (RelativeLayout) findViewById(R.id.layout_house_profile);
		ViewGroup savingGoal = (ViewGroup) findViewById(R.id.layout_saving_goal);
		TextView dashboardSettings = (TextView) findViewById(R.id.text_dashboard_settings);

		// A notifications row hidden here still gets its listener at the end of this method, but a
		// GONE view takes no clicks and no space.
		if (MeterController.getInstance().hasOnlySmartReader()) {
			notifications.setVisibility(View.GONE);
		}

		// The drop shadow is toggled together with the smart-meters row, so it never shows without
		// the row.
		if (!MeterController.getInstance().hasSmartReader()) {
			smartMeters.setVisibility(View.GONE);
			findViewById(R.id.drop_shadow).setVisibility(View.GONE);
		} else {
			smartMeters.setVisibility(View.VISIBLE);
			findViewById(R.id.drop_shadow).setVisibility(View.VISIBLE);
		}

		if(SavingGoalController.getInstance().hasSavingGoal()) {
			savingGoal.setVisibility(View.VISIBLE);
		} else {
			savingGoal.setVisibility(View.GONE);
		}
		notifications.setOnClickListener(this);
		smartMeters.setOnClickListener(this);
		// getUser() is dereferenced directly, so a user must already be loaded when this screen is
		// created. Business users lose the house-profile row and also never get its click
		// listener.
		if (UserController.getInstance().getUser().isBusiness()) {
			profile.setVisibility(View.GONE);
		} else {
			profile.setOnClickListener(this);
		}
		savingGoal.setOnClickListener(this);
		dashboardSettings.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only on first creation, so each visit is
		// tracked.
		TrackingHelper.trackAppState(getString(R.string.adms_state_settings));
	}

	@Override
	public void onClick(View v) {
		// Ids without a case are ignored silently. Only views registered in initView reach this
		// method.
		switch (v.getId()) {
			case R.id.layout_smart_meters:
				startSettingsSmartMeterFragment();
				break;
			case R.id.layout_notifications:
				startReminderActivity(false);
				break;
			case R.id.layout_house_profile:
				startHouseProfileFragment();
				break;
			case R.id.layout_saving_goal:
				startReminderActivity(true);
				break;
			case R.id.text_dashboard_settings:
				startDashboardSettingsFragment();
				break;
		}
	}

	/**
	 * The notifications row and the saving-goal row both open ReminderActivity. The only
	 * difference in what it receives is the "type" extra with value "saving-goal", which the
	 * notifications path leaves out. Each path tracks a different interaction.
	 */
	private void startReminderActivity(boolean isSavingGoal) {
		if (isSavingGoal) {
			Bundle args = new Bundle();
			args.putString("type", "saving-goal");
			Navigator.toActivity(this, ReminderActivity.class, args);
			TrackingHelper.trackLink(getString(R.string.adms_interaction_settings_saving_goal_open), getString(R.string.adms_state_settings));
		} else {
			Navigator.toActivity(this, ReminderActivity.class);
			TrackingHelper.trackLink(getString(R.string.adms_interaction_settings_meterreadings_open), getString(R.string.adms_state_settings));
		}
	}

	private void startHouseProfileFragment() {
		Navigator.toActivity(this, ProfileActivity.class);
		TrackingHelper.trackLink(getString(R.string.adms_interaction_settings_profile_open), getString(R.string.adms_state_settings));
	}

	private void startDashboardSettingsFragment() {
		Navigator.toActivity(this, DashboardSettingsFragment.class);
		TrackingHelper.trackLink(getString(R.string.adms_interaction_settings_dashboard_open), getString(R.string.adms_state_settings));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from being duplicated when the menu is rebuilt.
		// updateMessageStatus runs after inflation because it needs the inflated items.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chat_and_messages, menu);
		updateMessageStatus(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Chat gets tracking state and interaction specific to settings. Every other item,
			// including the home button, falls through to BaseActivity.
			case R.id.action_chat:
				handleChatClick(
					getString(R.string.adms_state_chat_help_with_settings),
					getString(R.string.adms_interaction_chat_help_with_settings)
				);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
