/*
 * Lets the user edit either the meter-reading reminder or the saving-goal reminder, chosen by the
 * "type" intent extra, and writes the result through SettingsController when the save menu action
 * is tapped. onCreate reads the extras, then initView loads the stored values into a master
 * switch, two mutually exclusive weekly/monthly checkboxes, and day and time rows. The dialogs on
 * those rows write into dayOfWeek, indexDayOfMonth and time. submitReminderSettings later persists
 * those three fields, so they must hold the visible choice when save is pressed. Every settings
 * key depends on isSavingGoalReminder and isIntroductionFlow, so both are set before initView
 * runs.
 */
package com.eltetix.ivattenfall.MVP.activities.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalEditActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Suppresses lint's new-API warnings for every call in this class.
 */
@SuppressLint("NewApi")
public class ReminderActivity extends BaseActivity {

	// NON-UI VARS
	private String[] days;
	/**
	 * Weekday text as picked from R.array.weekdays or read back from settings; it is saved
	 * verbatim under the "-day" key when weekly is chosen.
	 */
	private String dayOfWeek = "maandag";
	/**
	 * Zero-based index into days, persisted one-based, e.g. index 14 is saved as "15".
	 */
	private int indexDayOfMonth = 0;
	/**
	 * Single "HH:mm" value shared by the weekly and monthly time pickers, so a time picked in
	 * either row is the one that gets saved.
	 */
	private String time = "12:00";
	/**
	 * Decides whether every settings read and write uses the "sg-" keys or the plain
	 * "notification-reminder" keys.
	 */
	private boolean isSavingGoalReminder;
    /**
     * When true, loading forces the meter reminder on with 20:00 and day index 0, and saving
     * writes nothing and returns RESULT_OK.
     */
    private boolean isIntroductionFlow;
    /**
     * Set only after the meter-reading reminder is saved and SettingsActivity is opened; read
     * through isComplete().
     */
    private boolean isComplete;

	// UI VARS
	private Switch switchReminder;
	/**
	 * Detail layouts hold the day and time rows; only the one matching the checked checkbox is
	 * visible.
	 */
	private ViewGroup layoutWeeklyReminderDetail;
	private ViewGroup layoutMonthlyReminderDetail;
	private CheckBox cbWeeklyReminder;
	private CheckBox cbMonthlyReminder;
	/**
	 * Row containers shown only while the switch is on; a tap on them is forwarded to their
	 * checkbox.
	 */
	private ViewGroup layoutWeeklyReminder;
	private ViewGroup layoutMonthlyReminder;
	private TextView textWeekly;
	private TextView textMonthly;
	private TextView textDayWeeklyReminder;
	private TextView textDayMonthlyReminder;
	private TextView textTimeWeeklyReminder;
	private TextView textTimeMonthlyReminder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_settings_messages);
		isIntroductionFlow = getIntent().getBooleanExtra("introductionFlow", false);

		// The comparison ignores case; a null or any other value selects the meter-reading
		// reminder.
		String reminderType = getIntent().getStringExtra("type");
		isSavingGoalReminder = reminderType != null && reminderType.equalsIgnoreCase("saving-goal");
		if (isSavingGoalReminder) {
			initToolbar(R.string.settings_title_saving_goal);
		} else {
			initToolbar(R.string.settings_title_meterstanden);
		}
		// Must run after both flags above are set, because initView picks its settings keys from
		// them.
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears existing items so the save action from R.menu.reminder is added only once to this
		// menu.
		menu.clear();
		getMenuInflater().inflate(R.menu.reminder, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home arrow behaves like the back button.
		if (id == android.R.id.home) {
			this.onBackPressed();
			return true;
		} else if (id == R.id.action_save_reminder) {
            // The introduction flow only reports RESULT_OK with an empty intent to the caller and
            // leaves all settings untouched.
            if (isIntroductionFlow) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            }
            // Settings are written before navigating; the returned bundle carries the confirmation
            // message handed to the next screen.
            Bundle settings = submitReminderSettings();
			if(isSavingGoalReminder) {
				Navigator.toActivity(this, SavingGoalEditActivity.class, settings);
				return true;
			}
            // Only the meter-reading path marks the activity complete; the saving-goal path
            // returns before this.
            isComplete = true;
            Navigator.toActivity(this, SettingsActivity.class, settings);
            return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the stored on/off flag for the reminder. For a saving goal it also retitles the
	 * toolbar and texts. Boolean.parseBoolean yields true only for "true" in any case, so a
	 * missing (null) or other value gives false.
	 */
	private boolean initializeSpecificViewPart() {
		boolean settings = false;
		if(isSavingGoalReminder) {
			getSupportActionBar().setTitle(R.string.sg_reminder);
			((TextView)findViewById(R.id.text_title)).setText(getResources().getString(R.string.sg_reminder_text));
			((TextView)findViewById(R.id.meter_reading_text)).setText(getResources().getString(R.string.sg_reminder));
			settings = Boolean.parseBoolean(SettingsController.getInstance().getSettings("sg-notification-reminder"));
		} else {
			settings = Boolean.parseBoolean(SettingsController.getInstance().getSettings("notification-reminder"));
            // The introduction flow turns the meter reminder switch on regardless of the stored
            // value.
            if (isIntroductionFlow) {
                settings = true;
            }
		}
		return settings;
	}

	/**
	 * Does nothing while the switch is off, leaving the checkboxes in their layout state. A stored
	 * "is-weekly" of "true" checks weekly; "false" or a missing value checks monthly. The checkbox
	 * listeners are already registered, so setChecked can fire them before the text views exist.
	 */
	private void initializeReminderSwitch() {
		if (isReminderChecked()) {
			boolean isWeeklyOnly = false;
			if (isSavingGoalReminder) {
				isWeeklyOnly = Boolean.parseBoolean(SettingsController
						.getInstance().getSettings("sg-notification-reminder-is-weekly"));
			} else {
				isWeeklyOnly = Boolean.parseBoolean(SettingsController
						.getInstance().getSettings("notification-reminder-is-weekly"));
                if (isIntroductionFlow) {
                    isWeeklyOnly = false;
                }
			}
			cbWeeklyReminder.setChecked(isWeeklyOnly);
			cbMonthlyReminder.setChecked(!isWeeklyOnly);
			layoutWeeklyReminderDetail.setVisibility(isWeeklyOnly ? View.VISIBLE : View.GONE);
			layoutMonthlyReminderDetail.setVisibility(isWeeklyOnly ? View.GONE : View.VISIBLE);
		}
	}

	private void initView() {

        // Applies the RobotoLight typeface to every text view under the root layout.
        Typefaces.setTypefaces((ViewGroup)findViewById(R.id.fragment_reminder_root),Typefaces.RobotoLight,this);

		// Loaded before any dialog or default-text code indexes days.
		days = getResources().getStringArray(R.array.monthdays);

		/* Setup Reminder Switch */
		boolean reminderSettings = initializeSpecificViewPart();
		switchReminder =  (Switch) findViewById(R.id.cb_meter_readings);

		// The state is set before the listener is attached, so the initial value does not call
		// onReminderCheckedChange, whose layouts are still unassigned here.
		switchReminder.setChecked(reminderSettings);
		switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onReminderCheckedChange();
			}
		});

		layoutWeeklyReminderDetail = (ViewGroup) findViewById(R.id.layout_weekly_reminder_detail);
		layoutMonthlyReminderDetail = (ViewGroup) findViewById(R.id.layout_monthly_reminder_detail);
		cbWeeklyReminder = (CheckBox) findViewById(R.id.checkbox_weekly_reminder);
		cbWeeklyReminder
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking weekly unchecks monthly, whose listener then runs with false,
						// and shows only the weekly details. Unchecking weekly calls
						// updateReminderViews(true).
						if (isChecked) {
							cbMonthlyReminder.setChecked(false);
							layoutWeeklyReminderDetail.setVisibility(View.VISIBLE);
							layoutMonthlyReminderDetail.setVisibility(View.GONE);
							updateReminderViews(false);
							
						} else {
							updateReminderViews(true);
							
						}
					}
				});
		cbMonthlyReminder = (CheckBox) findViewById(R.id.checkbox_monthly_reminder);
		cbMonthlyReminder
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Mirror of the weekly listener: checking monthly unchecks weekly and
						// shows only the monthly details.
						if (isChecked) {
							cbWeeklyReminder.setChecked(false);
							layoutWeeklyReminderDetail.setVisibility(View.GONE);
							layoutMonthlyReminderDetail.setVisibility(View.VISIBLE);
							updateReminderViews(true);
							
						} else {
							updateReminderViews(false);
							
						}
					}
				});
		// Runs after both checkboxes and detail layouts are assigned, because it sets all four.
		initializeReminderSwitch();
		layoutWeeklyReminder = (ViewGroup) findViewById(R.id.layout_weekly_reminder);
		// Both rows start hidden when the switch is off; onReminderCheckedChange toggles them
		// later.
		layoutWeeklyReminder.setVisibility(isReminderChecked() ? View.VISIBLE
				: View.GONE);
		layoutWeeklyReminder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox and fires its listener, so tapping the row
				// acts like tapping the box.
				cbWeeklyReminder.performClick();
				
			}
		});
		layoutMonthlyReminder = (ViewGroup) findViewById(R.id.layout_monthly_reminder);
		layoutMonthlyReminder.setVisibility(isReminderChecked() ? View.VISIBLE
				: View.GONE);
		layoutMonthlyReminder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cbMonthlyReminder.performClick();
				
			}
		});
		textWeekly = (TextView) findViewById(R.id.meter_reading_weekly);
		// The enabled state follows whichever checkbox initializeReminderSwitch checked; all four
		// start disabled when neither is checked.
		textWeekly.setEnabled(cbWeeklyReminder.isChecked());
		textMonthly = (TextView) findViewById(R.id.meter_reading_monthly);
		textMonthly.setEnabled(cbMonthlyReminder.isChecked());
		textDayWeeklyReminder = (TextView) findViewById(R.id.meter_reading_weekly_reminder_weekday);
		textDayWeeklyReminder.setEnabled(cbWeeklyReminder.isChecked());
		textDayWeeklyReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weekday dialog always opens with the first entry selected. The chosen text
				// itself becomes dayOfWeek.
				final String[] days = getResources().getStringArray(
						R.array.weekdays);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReminderActivity.this);
				builder.setSingleChoiceItems(days, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dayOfWeek = days[which];
								textDayWeeklyReminder.setText(dayOfWeek);
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
		textDayMonthlyReminder = (TextView) findViewById(R.id.meter_reading_monthly_reminder_weekday);
		textDayMonthlyReminder.setEnabled(cbMonthlyReminder.isChecked());
		textDayMonthlyReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preselects the entry whose text equals the shown day and falls back to index 0
				// when none matches.
				int checkedItem = 0;
				for (int i = 0; i < days.length; i++) {
					if (textDayMonthlyReminder.getText().toString()
							.equals(days[i])) {
						checkedItem = i;
						break;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReminderActivity.this);
				builder.setSingleChoiceItems(days, checkedItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the index is kept; the shown text is derived from days
								// again.
								indexDayOfMonth = which;
								textDayMonthlyReminder.setText(days[indexDayOfMonth]);
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
		textTimeWeeklyReminder = (TextView) findViewById(R.id.meter_reading_weekly_reminder_time);
		textTimeWeeklyReminder.setEnabled(cbWeeklyReminder.isChecked());
		textTimeWeeklyReminder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts at the current clock time and is overridden by time when it
				// parses as "HH:mm", e.g. "20:00" opens at 20:00. On a ParseException the clock
				// time is kept.
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				try {
					Date date = sdf.parse(time);
					mcurrentTime.setTime(date);
					hour =  mcurrentTime.get(Calendar.HOUR_OF_DAY);
					minute = mcurrentTime.get(Calendar.MINUTE);
				} catch (ParseException e) {
				}
				
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(ReminderActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
								String hour = Integer.toString(selectedHour);
								String minute = Integer.toString(selectedMinute);
								// Pads single digits with a zero, e.g. hour 9 and minute 5 become
								// "09:05", shown as "09:05 uur".
								hour = selectedHour <= 9 ? "0"+hour : hour;
								minute = selectedMinute <= 9 ? "0"+minute : minute;							
								textTimeWeeklyReminder.setText( hour + ":" + minute + " uur");
								// This writes the shared field, so it is also the time saved for a
								// monthly reminder.
								time = hour + ":" + minute;
							}
						}, hour, minute, true);// 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}

		});
		textTimeMonthlyReminder = (TextView) findViewById(R.id.meter_reading_monthly_reminder_time);
		textTimeMonthlyReminder.setEnabled(cbMonthlyReminder.isChecked());
		textTimeMonthlyReminder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same start-time logic as the weekly picker, reading the same shared time field.
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				try {
					Date date = sdf.parse(time);
					mcurrentTime.setTime(date);
					hour =  mcurrentTime.get(Calendar.HOUR_OF_DAY);
					minute = mcurrentTime.get(Calendar.MINUTE);
				} catch (ParseException e) {
				}
				
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(ReminderActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
								String hour = Integer.toString(selectedHour);
								String minute = Integer.toString(selectedMinute);
								hour = selectedHour <= 9 ? "0"+hour : hour;
								minute = selectedMinute <= 9 ? "0"+minute : minute;		
								textTimeMonthlyReminder.setText( hour + ":" + minute + " uur");
								time = hour + ":" + minute;
							}
						}, hour, minute, true);// 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}

		});
		// Stored values are loaded only while the switch is on; otherwise the fields keep their
		// declared defaults.
		if (isReminderChecked()) {
			// set default times
			if(isSavingGoalReminder) {
				time = SettingsController.getInstance().getSettings("sg-notification-reminder-time");
			} else {
				time = SettingsController.getInstance().getSettings("notification-reminder-time");
                if (isIntroductionFlow) {
                    time = "20:00";
                }
			}

			if (cbMonthlyReminder.isChecked()) {

				if(isSavingGoalReminder) {
					// Requires the stored day to be a numeric string from 1 to days.length;
					// otherwise parseInt or the lookup below throws. E.g. "1" gives index 0.
					indexDayOfMonth = Integer.parseInt(SettingsController.getInstance().getSettings("sg-notification-reminder-day")) - 1;
				} else {
                    if (isIntroductionFlow) {
                        indexDayOfMonth = 0;
                    } else {
                        indexDayOfMonth = Integer.parseInt(SettingsController.getInstance().getSettings("notification-reminder-day")) - 1;
                    }
				}

				textDayMonthlyReminder.setText(days[indexDayOfMonth]);
				textTimeMonthlyReminder.setText(time + " uur");
				// The inactive weekly row is filled with "Maandag" and the same time, so it shows
				// values if the user switches to weekly.
				dayOfWeek = "Maandag";
				textDayWeeklyReminder.setText(dayOfWeek);
				textTimeWeeklyReminder.setText(time + " uur");
			} else if (cbWeeklyReminder.isChecked()) {
				if(isSavingGoalReminder) {
					// A weekly reminder stores a day name under the same "-day" key that monthly
					// uses for a number; the "is-weekly" flag decides how it is read.
					dayOfWeek = SettingsController.getInstance().getSettings("sg-notification-reminder-day");
				} else {
					dayOfWeek = SettingsController.getInstance().getSettings("notification-reminder-day");
				}
				textDayWeeklyReminder.setText(dayOfWeek);
				textTimeWeeklyReminder.setText(time + " uur");
				indexDayOfMonth = 0;
				textDayMonthlyReminder.setText(days[indexDayOfMonth]);
				textTimeMonthlyReminder.setText(time + " uur");
			}
			else{
                textDayWeeklyReminder.setText("Maandag");
                textTimeWeeklyReminder.setText("12:00 uur");
                indexDayOfMonth = 0;
                textDayMonthlyReminder.setText(days[indexDayOfMonth]);
                textTimeMonthlyReminder.setText("12:00 uur");
			}
		}
	}

    /**
     * Enables exactly one set of day/time/label texts and disables the other. The null checks
     * matter because checkbox listeners can fire from initializeReminderSwitch before these views
     * are looked up.
     */
    protected void updateReminderViews(boolean monthly){
        if(monthly){
            if( textDayMonthlyReminder != null) {
                textDayMonthlyReminder.setEnabled(true);
            }
            if( textTimeMonthlyReminder != null) {
                textTimeMonthlyReminder.setEnabled(true);
            }
            if( textMonthly != null) {
                textMonthly.setEnabled(true);
            }

            if( textDayWeeklyReminder != null) {
                textDayWeeklyReminder.setEnabled(false);
            }
            if( textTimeWeeklyReminder != null) {
                textTimeWeeklyReminder.setEnabled(false);
            }
            if( textWeekly != null) {
                textWeekly.setEnabled(false);
            }
        }
        else{
            if( textDayMonthlyReminder != null) {
                textDayMonthlyReminder.setEnabled(false);
            }
            if( textTimeMonthlyReminder != null) {
                textTimeMonthlyReminder.setEnabled(false);
            }
            if( textMonthly != null) {
                textMonthly.setEnabled(false);
            }

            if( textDayWeeklyReminder != null) {
                textDayWeeklyReminder.setEnabled(true);
            }
            if( textTimeWeeklyReminder != null) {
                textTimeWeeklyReminder.setEnabled(true);
            }
            if( textWeekly != null) {
                textWeekly.setEnabled(true);
            }
        }
    }

	/**
	 * The switch is the single source of truth for whether the reminder is on.
	 */
	private boolean isReminderChecked() {
		return switchReminder.isChecked();
	}

	/**
	 * Runs on every switch toggle. Turning off hides both rows and both detail layouts. Turning on
	 * shows the rows and only the detail layout of the checked box.
	 */
	protected void onReminderCheckedChange() {
		layoutMonthlyReminder.setVisibility(isReminderChecked() ? View.VISIBLE: View.GONE);
		layoutWeeklyReminder.setVisibility(isReminderChecked() ? View.VISIBLE: View.GONE);
		layoutWeeklyReminderDetail.setVisibility(isReminderChecked() && cbWeeklyReminder.isChecked() ? View.VISIBLE: View.GONE);
		layoutMonthlyReminderDetail.setVisibility(isReminderChecked() && cbMonthlyReminder.isChecked() ? View.VISIBLE: View.GONE);

		// With the switch on and no box checked, only the shown texts and indexDayOfMonth reset;
		// dayOfWeek and time keep their values.
		if (isReminderChecked() && !cbWeeklyReminder.isChecked()
				&& !cbMonthlyReminder.isChecked()) {
			textDayWeeklyReminder.setText("Maandag");
			textTimeWeeklyReminder.setText("12:00 uur");
			indexDayOfMonth = 0;
			textDayMonthlyReminder.setText(days[indexDayOfMonth]);
			textTimeMonthlyReminder.setText("12:00 uur");
		}
		
	}


	/**
	 * Always writes "has-only-smart-meter", then the keys for one reminder type. The meter path
	 * returns early with the saved_changes confirmation. The saving-goal path falls through to the
	 * final return. Both pass a duration of 2000.
	 */
	protected Bundle submitReminderSettings() {
		SettingsController controller = SettingsController.getInstance();
		controller.setSettings(this, "has-only-smart-meter", String.valueOf(MeterController.getInstance().hasOnlySmartReader()));
		if(!isSavingGoalReminder) {
			// The on/off flag is written even when off, but the day and time keys only when on.
			// Turning the reminder off therefore keeps the previous day and time stored.
			controller.setSettings(this, "notification-reminder", String.valueOf(isReminderChecked()));
			TrackingHelperWrapper.sendReminderSuccessfull(this);
			if (isReminderChecked()) {
				controller.setSettings(this, "notification-reminder-is-weekly", String.valueOf(cbWeeklyReminder.isChecked()));
				// Weekly saves the day name and monthly saves the one-based day, e.g. index 0
				// becomes "1".
				controller.setSettings(this,
						"notification-reminder-day",
						cbWeeklyReminder.isChecked() ? dayOfWeek : String.format("%d", indexDayOfMonth + 1));
				controller.setSettings(this, "notification-reminder-time", time);
				// moment of the next reminder in millis
				controller.setSettings(this,	"notification-reminder-time-in-millis", String.valueOf(controller.getTimeForReminderInMillis(
										cbWeeklyReminder.isChecked(),
										cbWeeklyReminder.isChecked() ? dayOfWeek : String.format("%d", indexDayOfMonth + 1),
										time)));
			}
			// Called only after all keys are written, so the refresh sees the new values.
			controller.refreshReminderService(this);
			return getConfirmationBundle(getString(R.string.saved_changes), 2 * 1000);
		} else {
			controller.setSettings(this, "sg-notification-reminder", String.valueOf(isReminderChecked()));
			TrackingHelperWrapper.sendReminderSuccessfullCompleted(this);
			if (isReminderChecked()) {
				controller.setSettings(this,"sg-notification-reminder-is-weekly", String.valueOf(cbWeeklyReminder.isChecked()));
				// Same day encoding as the meter path: a day name when weekly, a one-based number
				// when monthly.
				controller.setSettings(this,"sg-notification-reminder-day", cbWeeklyReminder.isChecked() ? dayOfWeek : String.format("%d", indexDayOfMonth + 1));
				controller.setSettings(this,"sg-notification-reminder-time", time);
				// moment of the next reminder in millis
				controller.setSettings(this, "sg-notification-reminder-time-in-millis",String.valueOf(controller.getTimeForReminderInMillis(cbWeeklyReminder.isChecked(),
								cbWeeklyReminder.isChecked() ? dayOfWeek : String.format("%d", indexDayOfMonth + 1),time)));
			}
			// Also called after every "sg-" key is written.
			controller.refreshReminderService(this);
		}
		return getConfirmationBundle(getString(R.string.sg_confirmation_reminder), 2 * 1000);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Sends tracking on every resume, not only on first display.
        TrackingHelperWrapper.sendReminderFragmentSaved(this, isSavingGoalReminder);
    }

    /**
     * Stays false unless the meter-reading reminder was saved through the menu.
     */
    public boolean isComplete() {
        return isComplete;
    }

}
