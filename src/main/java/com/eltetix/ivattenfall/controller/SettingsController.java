/*
 * Keeps app settings as string key/value pairs in an in-memory Bundle backed by a two-column
 * SQLite table, and computes reminder times for the reminder service. requestSettings loads every
 * stored row through DatabaseSelectTask into the Bundle. setSettings updates the Bundle at once
 * and writes the row through DatabaseInsertTask. getSettings reads only the Bundle, so it returns
 * null for a key until that key is loaded or set. Dashboard position and selected product go to
 * SharedPreferences instead, with the list of positions held by DataService, and one shared
 * instance holds the cache and a single pending StatusListener.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.db.DatabaseInsertTask;
import com.eltetix.ivattenfall.db.DatabaseListener;
import com.eltetix.ivattenfall.db.DatabaseSelectTask;
import com.eltetix.ivattenfall.db.QueryBuilder;
import com.eltetix.ivattenfall.model.DashboardPositionModel;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.ReminderJobService;
import com.eltetix.ivattenfall.service.ReminderService;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsController implements DatabaseListener {

	public final static String TABLE_NAME = "settings";
	public final static String COLUMN_KEY = "key";
	public final static String COLUMN_VALUE = "value";
	public final static String[] COLUMNS = new String[] { COLUMN_KEY, COLUMN_VALUE };

	/**
	 * The key column is the primary key, so the table holds at most one row per setting; neither
	 * column declares a type, which SQLite accepts.
	 */
	public final static String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_NAME + "( " + COLUMN_KEY + " PRIMARY KEY" + ", " + COLUMN_VALUE + ")";

	public static final String SETTING_NOTIFICATION_INVOICE         = "notification-invoice";
	public static final String SETTING_NOTIFICATION_REMINDER        = "notification-reminder";
	public static final String SETTING_NOTIFICATION_REMINDER_TIME   = "notification-reminder-time"; // HH:mm
	public static final String SETTING_NOTIFICATION_REMINDER_TIME_IN_MILLIS = "notification-reminder-time-in-millis"; // Date
	public static final String SETTING_NOTIFICATION_REMINDER_IS_WEEKLY = "notification-reminder-is-weekly";
	public static final String SETTING_NOTIFICATION_REMINDER_DAY    = "notification-reminder-day";   // Weekday or day in month
	public static final String SETTING_NOTIFICATION_USAGE           = "notification-usage";
	public static final String SETTING_SMART_READER_CONSENT         = "smart-reader-consent";
	public static final String SETTING_DASHBOARD_UNITS_IN_EURO      = "dashboard-units-in-euro";
	public static final String SETTING_HAS_TAKEN_METER_READING      = "has-taken-meter-reading";

	public static final String SETTING_SAVING_GOAL_REMINDER         = "sg-notification-reminder";
	public static final String SETTING_SAVING_GOAL_REMINDER_TIME    = "sg-notification-reminder-time"; // HH:mm
	public static final String SETTING_SAVING_GOAL_REMINDER_TIME_IN_MILLIS = "sg-notification-reminder-time-in-millis"; // Date
	public static final String SETTING_SAVING_GOAL_REMINDER_IS_WEEKLY = "sg-notification-reminder-is-weekly";
	public static final String SETTING_SAVING_GOAL_REMINDER_DAY    = "sg-notification-reminder-day";   // Weekday or day in month

	/**
	 * SharedPreferences file shared by the dashboard position and selected product entries below;
	 * these values never enter the settings table.
	 */
	private static final String SCREEN_SETTINGS = "screensettings";
	private static final String DASHBOARD_POSITION = "dashboardposition";
	private static final String SELECTED_PRODUCT = "selectedproduct";

	public static final String SETTINGS_HAS_ONLY_SMART_METER = "has-only-smart-meter";

	private final static String TAG = "SettingsController";

	/**
	 * Listener from the latest requestSettings call; a second call before completion replaces it,
	 * and it is notified at most once, by whichever of onInsert or onSelect runs first.
	 */
	private StatusListener listener;

	private static SettingsController instance;
	/**
	 * In-memory cache of the settings table, filled by onSelect and setSettings and read by
	 * getSettings.
	 */
	private Bundle settings = new Bundle();

	private SettingsController() {
	}

	/**
	 * Drops the shared instance, so the next getInstance starts with an empty cache and no
	 * listener until requestSettings runs again.
	 */
	public static void resetController() {
		instance = null;
	}

	public static SettingsController getInstance() {
		if (instance == null) {
			instance = new SettingsController();
		}

		return instance;
	}

	public void requestSettings(Context context, StatusListener listener) {
		this.listener = listener;

		new DatabaseSelectTask(this, context)
				.execute(QueryBuilder.buildSelectStatements(TABLE_NAME, null), null);
	}

	public void setSettings(Context context, String key, String value) {
		// A null value fails this check and is not cached, but it is still passed on to the
		// database write below.
		if (value instanceof String) {
			settings.putString(key, value);
		}

		insertOrUpdateInDatabase(context, key, value);
	}

	/**
	 * Get the value saved for key as a String
	 */
	public String getSettings(String key) {
		return settings.getString(key);
	}

	/**
	 * Stores value in the database
	 */
	private void insertOrUpdateInDatabase(Context context, String key, Object value) {
		final String statement = QueryBuilder.buildInsertStatement(TABLE_NAME, COLUMNS, new Object[] { key, value });

		new DatabaseInsertTask(this, context)
				.execute(new String[] { statement });
	}

	@Override
	public void onInsert() {
		// Any completed insert also consumes a listener left by requestSettings, so a setSettings
		// call made while a load is pending can report success before the rows arrive.
		if (listener != null) {
			listener.success();
			listener = null;
		}

	}

	@Override
	public void onSelect(Cursor cursor) {
		// Copies every row into the cache as key to value, taken by column position, so column 0
		// must be the key and column 1 the value, as in COLUMNS; cached keys that have no row are
		// kept.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			settings.putString(cursor.getString(0), cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();

		if (listener != null) {
			listener.success();
			listener = null;
		}

	}

	/**
	 * Returns the next reminder time: the given day and HH:mm time in the current week or month,
	 * moved one week or month ahead if already past. For example, weekly "woensdag" at "08:30" on
	 * a Thursday, in a Monday-first week, gives yesterday 08:30, which is past, so next Wednesday
	 * 08:30 is returned.
	 */
	public long getTimeForReminderInMillis(boolean weekly, final String day, final String time) {
		Calendar calendar = Calendar.getInstance();

		// In monthly mode day must be a decimal number, otherwise Integer.valueOf throws; it is
		// capped at the current month's length, so 31 in a 30-day month becomes 30.
		if (weekly){
			// Only these seven names are matched, ignoring case; any other name leaves today's
			// weekday.
			if (day.equalsIgnoreCase("maandag")) {
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			} else if (day.equalsIgnoreCase("dinsdag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			} else if (day.equalsIgnoreCase("woensdag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			} else if (day.equalsIgnoreCase("donderdag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			} else if (day.equalsIgnoreCase("vrijdag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			} else if (day.equalsIgnoreCase("zaterdag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			} else if (day.equalsIgnoreCase("zondag")){
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			}
		} else {
			// Set calender to correct day of the month
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(Integer.valueOf(day), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		try {
			// If time does not parse, the exception is logged and the hour and minute stay at the
			// current time of day.
			Date date = sdf.parse(time);
			// Set hour and minutes
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));

		} catch (ParseException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		}

		// Past times are pushed one period ahead; after a monthly cap Calendar.add keeps the
		// capped day, so 31 capped to April 30 and already past becomes May 30.
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()){
			if (weekly)
				calendar.add(Calendar.WEEK_OF_MONTH, 1);
			else
				calendar.add(Calendar.MONTH, 1);}

		// Remove seconds and ms
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Schedules the reminder that follows utcl: one week later when the stored is-weekly flag for
	 * this product is true, otherwise one month later. Product "2" reads the notification reminder
	 * flag, and "6" or "66" the saving goal flag; any other product, or a missing or non-"true"
	 * flag, is treated as monthly.
	 */
	public void setNewReminder(Context context, long utcl, final String product) {
		boolean weekly = false;
		if (product.equals("2")){
			weekly =  Boolean.parseBoolean(getSettings(SettingsController.SETTING_NOTIFICATION_REMINDER_IS_WEEKLY));
		} else if (product.equals("6") || product.equals("66")){
			weekly =  Boolean.parseBoolean(getSettings(SettingsController.SETTING_SAVING_GOAL_REMINDER_IS_WEEKLY));
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(utcl);
		if (weekly) {
			// Adds one calendar week, so the wall-clock time stays the same across a
			// daylight-saving change.
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
		} else {
			// December is rolled into January of the next year by setting both fields; for other
			// months Calendar.add keeps the day where it fits and otherwise uses the last day, so
			// January 31 becomes February 28 or 29.
			if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
			} else {
				calendar.add(Calendar.MONTH, 1);
			}
		}

		// Remove seconds and ms
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);


		ReminderService.setReminder(context, calendar.getTimeInMillis(), product);
	}

	/**
	 * Looks up the stored position in DataService's list, using 0 when none is stored; if nothing
	 * matches it returns the first entry, or a new position 0 for electricity usage when the list
	 * is empty.
	 */
	public DashboardPositionModel getDashboardPosition(Context context) {
		final ArrayList<DashboardPositionModel> positions = DataService.getInstance().getDashboardPositions();
		SharedPreferences preferences = context.getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
		final int position = preferences.getInt(DASHBOARD_POSITION, 0);

		for (DashboardPositionModel positionModel : positions) {
			if (positionModel.getPosition() == position) {
				return positionModel;
			}
		}
		Log.e(TAG, "getDashboardPosition: ");
		return positions.size() > 0 ? positions.get(0) : new DashboardPositionModel(0, Product.ELECTRICITY, GraphType.USAGE);
	}

	public void setDashboardPositionPortrait(Context context, final int position) {
		Log.d(TAG, "setDashboardPositionPortrait position = " + position);
		SharedPreferences preferences = context.getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
		preferences.edit().putInt(DASHBOARD_POSITION, position).apply();
	}

	/**
	 * Stores the position whose product and graph type match; for DELIVERY the graph type alone
	 * decides, so a delivery entry of any product counts. When several match the last in the list
	 * wins, and when none match the stored position is left unchanged.
	 */
	public void setDashboardPositionLandscape(Context context, Product product, GraphType graphType) {
		Log.d(TAG, "setDashboardPositionLandscape product = " + product);
		Log.d(TAG, "setDashboardPositionLandscape graphType = " + graphType);
		DashboardPositionModel dashboardPosition = null;
		final ArrayList<DashboardPositionModel> positions = DataService.getInstance().getDashboardPositions();
		for (DashboardPositionModel position : positions) {
			if (graphType == GraphType.DELIVERY && position.getGraphType() == graphType) {
				dashboardPosition = position;
			} else if (position.getProduct() == product && position.getGraphType() == graphType) {
				dashboardPosition = position;
			}
		}

		Log.d(TAG, "setDashboardPositionLandscape dashboardPosition = " + dashboardPosition);
		if (dashboardPosition != null) {
			Log.d(TAG, "setDashboardPositionLandscape dashboardPosition.position = " + dashboardPosition.getPosition());
			SharedPreferences preferences = context.getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
			preferences.edit().putInt(DASHBOARD_POSITION, dashboardPosition.getPosition()).apply();
		}
	}

	/**
	 * Adds to DataService's position list only; the stored selection in SharedPreferences is left
	 * as it is.
	 */
	public void addDashboardPosition(int position, Product product, GraphType graphType) {
		DashboardPositionModel dashboardPosition = new DashboardPositionModel(position, product, graphType);
		final DataService dataService = DataService.getInstance();
		dataService.addDashBoardPosition(dashboardPosition);
	}

	public void clearDashboardPositions() {
		final DataService dataService = DataService.getInstance();
		dataService.clearDashboardPositions();
	}

	public void setSelectedProduct(Context context, Product product) {
		SharedPreferences preferences = context.getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
		// Saves the product's id rather than the enum itself, in the same preferences file as the
		// dashboard position.
		preferences.edit().putInt(SELECTED_PRODUCT, product.getId()).apply();
	}

	@Override
	public void onDelete() {
	}

	public void refreshReminderService(Context context) {
		ReminderJobService.schedule(context);
	}
}
