package com.eltetix.ivattenfall.util;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.UserController;

import java.util.Hashtable;

/**
 * A helper class for the ADMS_Measurement class
 * 
 * @see ADMS_Measurement 
 * 
 */
public class TrackingHelper {
	
	private static final String TAG = "TrackingHelper";

	private static final String TRACKING_SERVER = "metrics.example";

	/**
	 * Starts measuring the given activity
	 * 
	 * @param activity the activity that is active
	 */
	public static void startActivity(Activity activity) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(activity);

		if (activity != null) {
			measurement.startActivity(activity);
		}
	}

	/**
	 * This method stops the measurement of the current activity.
	 */
	public static void stopActivity() {
		try {
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
			measurement.stopActivity();
		} catch (Exception e) {
			e.printStackTrace();
			logException(e);
		}
	}
	
	/**
	 * This method enables Omniture analytics measurement for IV
	 * @param activityContext the activity used to configure the measurement
	 */
	public static void configureAppMeasurement(Activity activityContext) {
		// The report suite id comes from a string resource, and the server is fixed.
		String rsid = activityContext.getString(R.string.tracking_rsid);
		
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(activityContext);
		
		measurement.configureMeasurement(rsid, TRACKING_SERVER);
		
		measurement.setOfflineTrackingEnabled(true);
		measurement.setDebugLogging(false);
		measurement.setSSL(true);
	}
	
	/**
	 * Tracks the success event (purchase, signup, and etc.) that occurred in a specific appState 
	 * 
	 * @param appState the current appstate
	 * @param event the event type
	 */
	public static void trackSuccessEvent(String appState, String event) {
		// Context data is built from appState, and the event data carries appState and the event.
		Hashtable<String, Object> context = getContextData(appState);
		Hashtable<String, Object> events = new Hashtable<String, Object>();
		
		events.put("appState", appState);
		events.put("events", event);
		
		track(context, events);
	}
	
	public static void trackSuccessEvent(String appState, String event, Hashtable<String, Object> contextDataToAdd) {
		Hashtable<String, Object> context = getContextData(appState);

		// Entries the caller adds override defaults such as userid that use the same key. A null
		// map throws.
		context.putAll(contextDataToAdd);
		
		Hashtable<String, Object> events = new Hashtable<String, Object>();
		
		events.put("appState", appState);
		events.put("events", event);
		
		track(context, events);
	}
	
	/**
	 * Tracks the application activity
	 * 
	 * @param appState the current appstate
	 * @param name the name of the tracked item 
	 * @param appSection the appsection
	 * @param l2View l2 view state
	 */
	public static void trackLink(String appState, String name, String appSection, String l2View) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();

		Hashtable<String, Object> contextData = new Hashtable<String, Object>();

		// navposn is sent only when name is non-null. The other values are put unchecked, and a
		// Hashtable rejects nulls.
		if (name != null) {
			contextData.put("navposn", name);
		}
		contextData.put("userid", getCpid());
		contextData.put("interaction", appState);
		contextData.put("appsection", appSection);
		contextData.put("l2view", l2View);

		measurement.trackLink(appState, "o", appState, contextData, null);
	}

	/**
	 * Tracks an interaction within the given app state
	 *
	 * @param appState the current appstate
	 * @param contextDataToAdd the interaction to track
	 */
	public static void trackLink(String appState, String contextDataToAdd) {

		// Does nothing when either argument is null.
		if(appState != null && contextDataToAdd != null) {
			// track context data
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
			Hashtable<String, Object> context = getContextData(appState);

			context.put("interaction", contextDataToAdd);

			// The interaction text is the link name here, and appState only shapes the context
			// data.
			measurement.trackLink(contextDataToAdd, "o", contextDataToAdd, context, null);
		}
	}
	
	/**
	 * Tracks the application activity and adds the L3 view attribute
	 * 
	 * @param appState the current appstate
	 * @param name the name of the tracked item 
	 * @param L3_view L3 view state
	 */
	public static void trackLink(String appState, String name, String L3_view) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();

		// Context is built from name, not appState, so appsection and l2view come from name, and
		// name must not be null.
		Hashtable<String, Object> context = getContextData(name);
		context.put("l3view", L3_view);
		context.put("interaction", appState);
		measurement.trackLink(appState, "o", appState, context, null);
	}
	
	/** @param name interaction type
	  * @param appState the current application appstate 
	  * @param customDataObject data to include in the context data 
	 */
	public static void trackLink(String appState, String name, Hashtable<String, Object> customDataObject) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		Hashtable<String, Object> context = getContextData(name);
		
		context.put("interaction", appState);
		// Added after interaction, so a custom "interaction" entry wins. Unlike
		// trackLinkWithEvent, a null map throws here.
		context.putAll(customDataObject);
		
		measurement.trackLink(appState, "o", appState, context, null);
	}
	
	/** @param name interaction type
	  * @param appState the current application appstate 
	  * @param customDataObject data to include in the context data 
	  * @param contextDataEvent type of event that has occured
	 */
	public static void trackLinkWithEvent(String appState, String name, Hashtable<String, Object> customDataObject, String contextDataEvent) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		Hashtable<String, Object> context = getContextData(name);
		
		context.put("interaction", appState);
		
		if (customDataObject != null) {
			context.putAll(customDataObject);
		}
		
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		// The event data's appState is the name argument, not appState.
		data.put("appState", name);
		data.put("events", contextDataEvent);
		
		measurement.trackLink(appState, "o", appState, context, data);
	}
	
	/**
	 * Tracking every app state, which is something like <appsection>/<login>, 
	 * <home>, <main menu>.
	 * 
	 * @param appState the current appstate
	 */
	public static void trackAppState(String appState) {
		// A null appState is skipped. The two-argument overload has no such check, and
		// getContextData would throw.
		if (appState != null) {
			Hashtable<String, Object> context = getContextData(appState);
			
			Hashtable<String, Object> events = new Hashtable<String, Object>();
			
			events.put("appState", appState);
			
			track(context, events);
		}
	}
	
	/**
	 * Tracking every app state, which is something like <appsection>/<login>, 
	 * <home>, <main menu>.
	 * 
	 * @param appState the current appstate
	 * @param contextData data to include in the context data 
	 */
	public static void trackAppState(String appState, Hashtable<String, Object> contextData) {
		Hashtable<String, Object> context = getContextData(appState);
		context.putAll(contextData);
		
		Hashtable<String, Object> events = new Hashtable<String, Object>();
		
		events.put("appState", appState);
		
		track(context, events);
	}
	
	/**
	 * Tracks the successful completion of an activity 
	 * 
	 * @param appState the current appstate
	 * @param funnel the funnel in custom conversion events 
	 * @param event the type of even thas has occured 
	 */
	public static void trackFunnel(String appState, String funnel, String event) {
		Hashtable<String, Object> context = getContextData(appState);
		context.put("funnel", funnel);
		
		Hashtable<String, Object> events = new Hashtable<String, Object>();
		
		events.put("appState", appState);
		events.put("events", event);
		
		track(context, events);
	}
	
	
	/**
	 * Tracks the successful completion of an activity and additional information
	 * 
	 * @param appState the current appstate
	 * @param funnel the funnel in custom conversion events 
	 * @param event type of event that has occured
	 * @param customDataObject data to include in the context data  
	 */
	public static void trackFunnel(String appState, String funnel, String event, Hashtable<String, Object> customDataObject) {
		Hashtable<String, Object> context = getContextData(appState);
		// Custom data goes in first, so funnel always holds the funnel argument.
		context.putAll(customDataObject);
		context.put("funnel", funnel);
		
		Hashtable<String, Object> events = new Hashtable<String, Object>();
		
		events.put("appState", appState);
		events.put("events", event);
		
		track(context, events);
	}
	
	/**
	 * Tracks the failure of an activity 
	 * 
	 * @param appState the current appstate
	 * @param funnel the funnel in custom conversion events 
	 * @param error the error that occured
	 */
	public static void trackFunnelError(String appState, String funnel, String error) {
		if (appState != null) {
			Hashtable<String, Object> context = getContextData(appState);
			context.put("funnel", funnel);
			context.put("error", error);
			
			Hashtable<String, Object> dataObj = new Hashtable<String, Object>();
			dataObj.put("appState", appState);
			// Every funnel error reports the same event, "event1".
			dataObj.put("events", "event1");
			
			track(context, dataObj);
		}
	}
	
	
	/**
	 * Tracks the specified context + event data
	 * 
	 * @param context Context data
	 * @param data Situation data
	 */
	private static void track(Hashtable<String, Object> context, Hashtable<String, Object> data) {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.track(context, data);
	}
	
	/**
	 * Builds the context data for the given appstate
	 * @param appState the current appstate in the application
	 * @return the a hash of context of data about the current appstate
	 */
	private static Hashtable<String, Object> getContextData(String appState) {
		// Splits appState on "/": the first part is the section and the second the l2 view, and
		// the rest is ignored. "account/login/step2" gives "account" and "login", and "home" gives
		// "home" with an empty view. A null appState throws.
		String appSection = appState.split("/")[0];
		String l2View = "";
		
		if (appState.split("/").length > 1) {
			l2View = appState.split("/")[1];
		}
		
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		
		data.put("userid", getCpid());
		data.put("appState", appState);
		data.put("appversion", "");
		data.put("appsection", appSection);
		data.put("l2view", l2View);
		// Needs a user already loaded in UserController.
		data.put("bpKind", UserController.getInstance().getUser().getLabelId());
		
		return data;
	}
	
	/**
	 * Logs the message of the given exception
	 * @param e the exception 
	 */
	public static void logException(Exception e) {
		// Only the message is forwarded, not the stack trace.
		logMessage(e.getMessage());
	}
	
	@SuppressWarnings("unused")
	private static String makeAnonymous(String message) {
		return message.replace(getBpid(), "")
				.replace(getCaid(), "")
				.replace(getCpid(), "")
				.split("userId")[0].split("userid")[0].split("username")[0].split("password")[0];
	}
	
	// The ids are read on every call, so they belong to the user logged in now; none gives "".
	@SuppressWarnings("unused")
	private static String getBpid() {
		return (UserController.getInstance().getBpid() != null) ? UserController.getInstance().getBpid() : "";
	}
	
	@SuppressWarnings("unused")
	private static String getCaid() {
		return (UserController.getInstance().getCaid() != null) ? UserController.getInstance().getCaid() : "";
	}
	
	private static String getCpid() {
		return (UserController.getInstance().getCpid() != null) ? UserController.getInstance().getCpid() : "";
	}

	public static void logMessage(String message) {
	}
}
