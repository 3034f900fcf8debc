/*
 * Turns app events from the profile, login, consent, meter-reading, instalment-amount and
 * dashboard screens into analytics calls. Each method reads its labels from string resources,
 * often packs extra key/value data into a raw Hashtable, and hands everything to one of
 * TrackingHelper's static methods: trackFunnel, trackLinkWithEvent, trackFunnelError,
 * trackSuccessEvent, trackAppState or trackLink. The class holds no state of its own; the only
 * shared data it reads are the SettingsController and TermijnbedragController singletons. Many
 * error methods reduce a semicolon-separated message to one error string by the same steps. The
 * two trackDashboardState overloads and sendTermijnAdvise catch their own exceptions, while the
 * other methods let an exception from a null argument or message reach the caller.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.content.res.Configuration;

import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.fragment.DetailLevel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.model.core.Product;

import java.util.HashMap;
import java.util.Hashtable;

//
// TrackingHelperWrapper
//  Collects the screen, funnel and error tracking calls that are sent
//  through TrackingHelper.
//
public class TrackingHelperWrapper {

    /**
     * Marks the start of the profile funnel. isIntro only picks the state label, so the intro flow
     * and the settings screen report the same funnel and start event under different states.
     */
    public static void sendProfileResume(Context context, boolean isIntro) {
        if (isIntro) {
            TrackingHelper.trackFunnel(context.getString(R.string.adms_state_intro_profile), context.getString(R.string.adms_funnel_settings_profile), context.getString(R.string.adms_event_process_start));
        } else {
            TrackingHelper.trackFunnel(context.getString(R.string.adms_state_settings_profile), context.getString(R.string.adms_funnel_settings_profile), context.getString(R.string.adms_event_process_start));
        }
    }

    /**
     * Reports the profile submit as the second intermediate step of the profile funnel. The funnel
     * name also goes into the event table under the funnel context key, next to the interaction,
     * state and event labels passed as arguments.
     */
    public static void sendProfile(Context context, boolean isIntro) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_profile));

        if (isIntro) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_woonprofiel_send), context.getString(R.string.adms_state_intro_profile), event, context.getString(R.string.adms_event_process_intermediate_2));
        } else {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_woonprofiel_send), context.getString(R.string.adms_state_settings_profile), event, context.getString(R.string.adms_event_process_intermediate_2));
        }
    }



    /**
     * Sends exactly the same link event as sendProfile, with the same interaction, states, funnel
     * entry and intermediate event; the two methods differ only in name.
     */
    public static void sendProfileSaving(Context context, boolean isIntro) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_profile));

        if (isIntro) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_woonprofiel_send), context.getString(R.string.adms_state_intro_profile), event, context.getString(R.string.adms_event_process_intermediate_2));
        } else {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_woonprofiel_send), context.getString(R.string.adms_state_settings_profile), event, context.getString(R.string.adms_event_process_intermediate_2));
        }
    }

    /**
     * Reports a failed profile load as a generic error event in the intro or settings profile
     * state, with the error text parsed from the message as context data.
     */
    public static void sendProfileLoadingFailedMessage(Context context, boolean isIntro, String message) {
        String apiError = "";

        // String.split drops trailing empty strings, so "500;" yields one part and "" yields [""];
        // neither reaches the branch below. A null message throws here, and the exception reaches
        // the caller.
        String[] messageSplit = message.split(";");

        // With two or more parts, part 1, with every occurrence of the api_nuon_base_sys text
        // removed, follows the adms_error_http prefix, then a bar and part 0. For example, "404;"
        // + base + "/profile", where base is that resource text, gives the prefix +
        // "/profile|404". Parts after index 1 are ignored, and anything with fewer than two parts
        // becomes the fixed text api_error.
        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        // The parsed text is the only context entry. The event is the generic error event, sent
        // through trackSuccessEvent rather than as a funnel error.
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_error), apiError);

        if (isIntro) {
            TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_intro_profile), context.getString(R.string.adms_event_error), event);
        } else {
            TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_settings_profile), context.getString(R.string.adms_event_error), event);
        }
    }

    /**
     * Parses the message exactly as sendProfileLoadingFailedMessage does, but reports the result
     * as a funnel error on the profile funnel instead of as an error event with context data.
     */
    public static void sendProfileLoadingFailed(Context context, boolean isIntro, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        if (isIntro) {
            TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_intro_profile), context.getString(R.string.adms_funnel_settings_profile), apiError);
        } else {
            TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_settings_profile), context.getString(R.string.adms_funnel_settings_profile), apiError);
        }

    }

    /**
     * Closes the profile funnel. Instead of a link event it records an app state whose data carry
     * both the funnel name and the process-complete event under the events key.
     */
    public static void sendProfileLoadingSuccess(Context context, boolean isIntro) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_profile));
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_process_complete));

        if (isIntro) {
            TrackingHelper.trackAppState(context.getString(R.string.adms_state_intro_profile), event);
        } else {
            TrackingHelper.trackAppState(context.getString(R.string.adms_state_settings_profile), event);
        }
    }

    /**
     * Error event for the messages state. The message is parsed as in the profile methods, and
     * since no funnel applies, only the error text is sent as context.
     */
    public static void sendMessagesLoadingError(Context context, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_error), apiError);

        TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_messages), context.getString(R.string.adms_event_error), event);
    }


    /**
     * isSavingGoal chooses between two separate funnels, the saving goal or the meter-reading
     * reminders, each with its own state. Both send the process-start event.
     */
    public static void sendReminderFragmentSaved(Context context, boolean isSavingGoal) {
        if (isSavingGoal) {
            TrackingHelper.trackFunnel(context.getString(R.string.adms_state_settings_saving_goal), context.getString(R.string.adms_funnel_settings_saving_goal), context.getString(R.string.adms_event_process_start));
        } else {
            TrackingHelper.trackFunnel(context.getString(R.string.adms_state_settings_meterreadings), context.getString(R.string.adms_funnel_settings_meterreading), context.getString(R.string.adms_event_process_start));
        }
    }


    /**
     * Uses the same funnel and state as sendReminderFragmentSaved with true, and reports the
     * reminder save interaction with process-complete.
     */
    public static void sendReminderSuccessfullCompleted(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_saving_goal));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_settings_saving_goal_reminder_save), context.getString(R.string.adms_state_settings_saving_goal), event, context.getString(R.string.adms_event_process_complete));
    }

    /**
     * Meter-reading counterpart: it uses the same funnel and state as sendReminderFragmentSaved
     * with false, and reports the meter-reading reminder save with process-complete.
     */
    public static void sendReminderSuccessfull(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_meterreading));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_settings_meterreadings_reminder_save), context.getString(R.string.adms_state_settings_meterreadings), event, context.getString(R.string.adms_event_process_complete));
    }


    /**
     * false selects the forgotten e-mail flow in the reset e-mail state, and true selects the
     * registration flow in the register state. Both report the second intermediate step of their
     * own funnel, with the funnel name in the event table.
     */
    public static void sendRegistration(Context context, boolean isRegistration) {

        if (isRegistration == false) {
            Hashtable event = new Hashtable();
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_forgotten_email));
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_forgot_username_send), context.getString(R.string.adms_state_reset_email), event, context.getString(R.string.adms_event_process_intermediate_2));
        } else {
            Hashtable event = new Hashtable();
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_register));
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_registration_send), context.getString(R.string.adms_state_register), event, context.getString(R.string.adms_event_process_intermediate_2));

        }
    }


    /**
     * Picks the interaction label from the one-letter meter type code. All four branches send the
     * same invoice overview state, meter-reading funnel entry and start event. A code other than
     * E, G, H or T sends nothing, and a null type throws at the first equals call.
     */
    public static void sendIntroductionActivityMeterReadings(Context context, MeterTypeModel meterTypeModel) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_meterreading));

        if (meterTypeModel.getType().equals("E")) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_intro_open_electricity), context.getString(R.string.adms_state_invoice_overview), event, context.getString(R.string.adms_event_process_start));
        } else if (meterTypeModel.getType().equals("G")) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_intro_open_gas), context.getString(R.string.adms_state_invoice_overview), event, context.getString(R.string.adms_event_process_start));
        } else if (meterTypeModel.getType().equals("H")) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_intro_open_heat), context.getString(R.string.adms_state_invoice_overview), event, context.getString(R.string.adms_event_process_start));
        } else if (meterTypeModel.getType().equals("T")) {
            TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_intro_open_water), context.getString(R.string.adms_state_invoice_overview), event, context.getString(R.string.adms_event_process_start));
        }

    }

    /**
     * Sends the process-start event of the saving-goal funnel for the saving goal edit
     * interaction, in the saving goal state.
     */
    public static void sendSavingGoalSuccessfull(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_saving_goal));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_saving_goal_edit), context.getString(R.string.adms_state_saving_goal), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Funnel error on the consent funnel in the consent state, with the error text built from the
     * message as in the profile methods.
     */
    public static void sendConsentFailed(Context context, String message) {

        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_consent), context.getString(R.string.adms_funnel_consent), apiError);

    }


    /**
     * status is compared with "agree" exactly and case-sensitively, so any other value, including
     * "AGREE", counts as not agreed. A null status throws. The smart consent entry is stored as a
     * Boolean, not a String, so this table mixes value types.
     */
    public static void sendConsentSucceeded(Context context, String status) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_smart_consent), status.equals("agree") ? true : false);
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_consent));

        // The event list starts as process-complete. For agree it is sent alone; otherwise the
        // retraction event is appended after a bar, giving two events in one string.
        String event_att = context.getString(R.string.adms_event_process_complete);

        if (!status.equals("agree")) {
            event_att += "|" + context.getString(R.string.adms_event_smart_constent_retracted);
        }

        TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_consent), event_att, event);
    }

    /**
     * Records which dashboard page is visible by pager position, with orientation, energy type and
     * unit as context data. Everything runs inside try, so a failure, for example from a null
     * product or context, is logged instead of thrown.
     */
    public static void trackDashboardState(Context context, Product product, boolean euros, int position) {


        try {

            String state = "";

            Hashtable event = new Hashtable();

            // This overload writes "isLandscapeMode" for landscape, while the GraphType overload
            // writes "landscape". Any orientation other than landscape, including undefined, is
            // reported as portrait.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                event.put("dborientation", "isLandscapeMode");
            } else {
                event.put("dborientation", "portrait");
            }

            // getUrlName is called before the switch, so a null product fails here and goes
            // straight to the catch block without sending anything.
            event.put("dbenergytype", product.getUrlName());


            // When euros is true, every product reports "euro". Otherwise water and gas use the
            // literal m3, while electricity and heat take their unit text from resources. A
            // product outside these four cases gets no dbunits entry at all.
            switch (product) {

                case WATER:

                    event.put("dbunits", euros ? "euro" : "m3");

                    break;

                case ELECTRICITY:

                    event.put("dbunits", euros ? "euro" : context.getString(R.string.kwh));

                    break;


                case HEAT:

                    event.put("dbunits", euros ? "euro" : context.getString(R.string.kj));

                    break;


                case GAS:

                    event.put("dbunits", euros ? "euro" : "m3");

                    break;

            }
            // Maps pager position to a state label: 0 year, 1 year compared, 2 household, 3 return
            // supply. Any other position, including a negative one, falls back to the year state,
            // so position 7 reports the same state as position 0.
            switch (position) {

                case 0:

                    state = context.getString(R.string.adms_state_usage_year);

                    break;

                case 1:

                    state = context.getString(R.string.adms_state_usage_year_compared);

                    break;

                case 2:

                    state = context.getString(R.string.adms_state_usage_household);

                    break;

                case 3:

                    state = context.getString(R.string.adms_state_usage_return_supply);
                    break;

                default:

                    state = context.getString(R.string.adms_state_usage_year);

                    break;

            }


            TrackingHelper.trackAppState(state, event);
        } catch (Exception ex) {

            // The exception is printed and passed to TrackingHelper.logException, then dropped. If
            // it happened before trackAppState, no state is sent for this call.
            ex.printStackTrace();
            TrackingHelper.logException(ex);

        }
    }

    /**
     * Funnel error for the login-data funnel. It reads all its strings through
     * resourceInterface.getString instead of a Context, and otherwise builds the error text the
     * same way as the other error methods.
     */
    public static void sendAccountLoginData(ResourceInterface resourceInterface, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = resourceInterface.getString(R.string.adms_error_http) + messageSplit[1].replace(resourceInterface.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(resourceInterface.getString(R.string.adms_state_login_data), resourceInterface.getString(R.string.adms_funnel_login_data), apiError);
    }

    /**
     * Completion of the login-data funnel. It uses the same interaction and state as
     * sendAccountLogin, with process-complete instead of process-start.
     */
    public static void sendAccountLoginEdit(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_login_data));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_login_data_edit), context.getString(R.string.adms_state_login_data), event, context.getString(R.string.adms_event_process_complete));
    }

    /**
     * Start of the login-data funnel. It shares its interaction, state and funnel entry with
     * sendAccountLoginEdit, which sends the completion.
     */
    public static void sendAccountLogin(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_login_data));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_login_data_edit), context.getString(R.string.adms_state_login_data), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * The four sendMeterReadingManual methods differ only in the interaction label. All of them
     * report the start of the meter-reading funnel from the meter readings overview state.
     */
    public static void sendMeterReadingManualWater(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_meterreading));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_meterreadings_open_water), context.getString(R.string.adms_state_meterreadings_overview), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Heat variant: only the open-heat interaction label differs from the water method above.
     */
    public static void sendMeterReadingManualHeat(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_meterreading));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_meterreadings_open_heat), context.getString(R.string.adms_state_meterreadings_overview), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Gas variant: only the open-gas interaction label differs.
     */
    public static void sendMeterReadingManualGas(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_meterreading));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_meterreadings_open_gas), context.getString(R.string.adms_state_meterreadings_overview), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Electricity variant: only the open-electricity interaction label differs.
     */
    public static void sendMeterReadingManualElectricity(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_meterreading));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_meterreadings_open_electricity), context.getString(R.string.adms_state_meterreadings_overview), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Completion of the invoice settings funnel, sent from its save interaction in the invoice
     * settings state.
     */
    public static void sendMonthlyInvoice(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_settings_invoice));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_settings_invoices_save), context.getString(R.string.adms_state_settings_invoice), event, context.getString(R.string.adms_event_process_complete));
    }

    /**
     * Funnel error on the advice funnel under the termijnbedrag advice state, with the error text
     * parsed as in the other error methods.
     */
    public static void sendTermijnBedragError(Context context, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_termijnbedrag_advice), context.getString(R.string.adms_funnel_advice_bbp), apiError);
    }

    /**
     * Reports a submit on the advised instalment screen. It sends the change as a percentage of
     * the current amount, plus whether the chosen amount equals the advice.
     */
    public static void sendTermijnAdvise(Context context, String currentTM, String newTM, String tmAdvice) {
        // Any parse failure, null argument or exception thrown while tracking is swallowed by the
        // empty catch below. In that case nothing is sent and nothing is logged.
        try {


            // The variance is 100 minus the new amount as a percentage of the current one, so a
            // lower new amount gives a positive value. For example, current "80" and new "60" give
            // 100 - (1.25 * 60) = 25. A current of "0" produces an infinite or NaN float rather
            // than an exception.
            float variancePercentage = 100 - ((100 / Float.parseFloat(currentTM)) * Float.parseFloat(newTM));

            Hashtable event = new Hashtable();
            // %.2f formats with the default locale, so 25 becomes "25.00", or "25,00" under a
            // locale that uses a decimal comma.
            event.put(context.getString(R.string.adms_context_bbp_variance), String.format("%.2f", variancePercentage));

            // newTM and tmAdvice are compared as whole numbers. A value such as "60.5", which
            // parseFloat above accepts, makes parseInt throw, and the call ends in the catch
            // block. Equal values mean the advice was taken; otherwise it was overridden.
            if (Integer.parseInt(newTM) == Integer.parseInt(tmAdvice)) {
                event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_advice_taken));
            } else {
                event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_advice_overriden));
            }
            TrackingHelper.trackLink(context.getString(R.string.adms_interaction_termijnbedrag_send), context.getString(R.string.adms_state_termijnbedrag_advice), event);
        } catch (Exception ex) {

        }

    }

    /**
     * Reports a manual instalment change as its variance from TermijnbedragController's current
     * amount, rounded to one decimal and sent through trackLink in the manual state.
     */
    public static void sendTermijnBedragValue(Context context, int tm) {

        Hashtable event = new Hashtable();

        // Here the new amount is measured against the current one, so a rise is positive, which is
        // the opposite sign from sendTermijnAdvise. For example, current 30 and tm 40 give 100/30
        // * 40 - 100 = 33.33; times 10 that is 333.33, and Math.round makes 333.
        double variance = Math.round(((100.0 / TermijnbedragController.getInstance().getCurrent()) * tm - 100) * 10);

        // Dividing by 10 restores one decimal, so 333 becomes 33.3. String.valueOf of a double
        // always shows a fraction, so a variance of 250 tenths is sent as "25.0".
        event.put(context.getString(R.string.adms_context_bbp_variance), String.valueOf(variance / 10));

        TrackingHelper.trackLink(context.getString(R.string.adms_interaction_termijnbedrag_send), context.getString(R.string.adms_state_termijnbedrag_manual), event);

    }

    /**
     * Funnel error on the manual instalment funnel in the manual state, with the message parsed as
     * in the other error methods.
     */
    public static void sendTermijnBedrag(Context context, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_termijnbedrag_manual), context.getString(R.string.adms_funnel_manual_bbp), apiError);
    }

    /**
     * Start of the login funnel, sent from the startup state with the login interaction label.
     */
    public static void sendLoginEventActivity(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_login));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_inloggen), context.getString(R.string.adms_state_startup), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Starts the registration funnel from the startup state with the registration-open
     * interaction. The funnel entry is register, not login.
     */
    public static void sendLoginSuccess(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_register));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_registration_open), context.getString(R.string.adms_state_startup), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Funnel error for the login funnel in the login state, with the error text parsed from the
     * message.
     */
    public static void trackLoginError(Context context, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_login), context.getString(R.string.adms_funnel_login), apiError);
    }

    /**
     * Funnel error for the address-data funnel, for example after a failed lookup, with the same
     * message parsing.
     */
    public static void sendAddressLookupError(Context context, String message) {

        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_address_data), context.getString(R.string.adms_funnel_address_data), apiError);

    }

    /**
     * Start of the address-data funnel, sent from the edit interaction in the address data state.
     */
    public static void sendAddressData(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_address_data));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_address_data_edit), context.getString(R.string.adms_state_address_data), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Start of the personal-data funnel, reported in the user data state from its edit
     * interaction.
     */
    public static void sendActionButtonPressed(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_personal_data));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_personal_data_edit), context.getString(R.string.adms_state_user_data), event, context.getString(R.string.adms_event_process_start));

    }

    /**
     * Parses no message: the generic error event label itself is sent as the error text. The
     * forgotten-password funnel is used when the flag is true, and the forgotten e-mail funnel
     * otherwise. Unlike the other methods, the flag comes before the context.
     */
    public static void sendPasswordForgottenLink(boolean hasForgottenPassword, Context context) {
        if (hasForgottenPassword)
            TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_login), context.getString(R.string.adms_funnel_forgotten_password), context.getString(R.string.adms_event_error));
        else
            TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_login), context.getString(R.string.adms_funnel_forgotten_email), context.getString(R.string.adms_event_error));
    }

    /**
     * Second intermediate step of the login funnel. trackLoginSuccessfull sends the same
     * interaction and state when the login completes.
     */
    public static void sendLoginEvent(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_login));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_inloggen_login), context.getString(R.string.adms_state_login), event, context.getString(R.string.adms_event_process_intermediate_2));
    }

    /**
     * Start of the forgotten-password funnel from the login state, using the forgot-password open
     * interaction.
     */
    public static void sendOnPasswordForgotten(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_forgotten_password));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_forgot_password_open), context.getString(R.string.adms_state_login), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Start of the forgotten e-mail funnel from the login state, using the forgot-username open
     * interaction.
     */
    public static void sendOnEmailForgotten(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_forgotten_email));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_forgot_username_open), context.getString(R.string.adms_state_login), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Records an error app state on the advice funnel in the termijnbedrag manager state, using
     * the fixed error text "invalid meterreading" instead of a parsed message.
     */
    public static void sendNTMInvalidMeterReading(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp));
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_error));
        event.put(context.getString(R.string.adms_context_error), "invalid meterreading");
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);

    }

    /**
     * Same state and entries as sendNTMInvalidMeterReading, but without an error context entry.
     */
    public static void sendNTMError(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp));
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_error));

        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);

    }

    /**
     * isError chooses the after-error variant of the electricity meter-reading funnel over the
     * plain one. Both record a process-start app state in the termijnbedrag manager state. The
     * gas, heat and water methods below follow the same shape.
     */
    public static void sendMeterReadingsInvalidElectricity(Context context, boolean isError) {
        Hashtable event = new Hashtable();

        if (isError) {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_electricity_after_error));
        } else {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_electricity));
        }
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_process_start));
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);

    }

    /**
     * Starts the advice funnel from the termijnbedrag state through the change interaction
     * labelled adms_interaction_termijnbedrag_ntm_change.
     */
    public static void sendNTMOverviewScreen(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_termijnbedrag_ntm_change), context.getString(R.string.adms_state_termijnbedrag), event, context.getString(R.string.adms_event_process_start));
    }

    /**
     * Funnel error on the advice funnel in the manager state. It produces the same call as
     * sendValidationErrorNTM, and both take the message before the context.
     */
    public static void showAdviceErrorRequestNTM(String message, Context context) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_termijnbedrag_manager), context.getString(R.string.adms_funnel_advice_bbp), apiError);
    }

    /**
     * Builds exactly the same funnel error as showAdviceErrorRequestNTM; only the name differs.
     */
    public static void sendValidationErrorNTM(String message, Context context) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_termijnbedrag_manager), context.getString(R.string.adms_funnel_advice_bbp), apiError);

    }

    /**
     * Error event in the termijnbedrag state, with the parsed error text as its only context entry
     * and no funnel.
     */
    public static void sendNTMRequestError(Context context, String message) {
        String apiError = "";

        String[] messageSplit = message.split(";");

        if (messageSplit.length > 1)
            apiError = context.getString(R.string.adms_error_http) + messageSplit[1].replace(context.getString(R.string.api_nuon_base_sys), "") + "|" + messageSplit[0];
        else
            apiError = "api_error";

        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_error), apiError);

        TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_termijnbedrag), context.getString(R.string.adms_event_error), event);
    }

    /**
     * Start of the manual instalment funnel, sent from the termijnbedrag state with the change
     * interaction.
     */
    public static void sendNTMFragmentScreen(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_manual_bbp));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_termijnbedrag_change), context.getString(R.string.adms_state_termijnbedrag), event, context.getString(R.string.adms_event_process_start));

    }

    /**
     * Gas version of sendMeterReadingsInvalidElectricity: isError picks the after-error gas
     * funnel, and the state and start event are the same.
     */
    public static void sendMeterReadingsInvalidGas(Context context, boolean isError) {
        Hashtable event = new Hashtable();

        if (isError) {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_gas_after_error));
        } else {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_gas));
        }
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_process_start));
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);

    }

    /**
     * Heat version of the same pattern, with the heat funnel and its after-error variant.
     */
    public static void sendMeterReadingsInvalidHeat(Context context, boolean isError) {
        Hashtable event = new Hashtable();

        if (isError) {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_heat_after_error));
        } else {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_heat));
        }
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_process_start));
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);

    }

    /**
     * Water version of the same pattern, with the water funnel and its after-error variant.
     */
    public static void sendMeterReadingsInvalidWater(Context context, boolean isError) {
        Hashtable event = new Hashtable();

        if (isError) {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_water_after_error));
        } else {
            event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp_mr_water));
        }
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_process_start));
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag_manager), event);
    }

    /**
     * Error app state on the advice funnel, reported under the termijnbedrag state rather than the
     * manager state that sendNTMError uses.
     */
    public static void sendNTMCheckingFailed(Context context) {
        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_advice_bbp));
        event.put(context.getString(R.string.adms_context_events), context.getString(R.string.adms_event_error));
        TrackingHelper.trackAppState(context.getString(R.string.adms_state_termijnbedrag), event);

    }

    /**
     * Dashboard state keyed by graph type, with an optional interval entry taken from the detail
     * level. Like the position overload, it catches and logs every exception.
     */
    public static void trackDashboardState(Context context, GraphType type, DetailLevel level, Product product, boolean euros) {


        try {

            String state = "";

            Hashtable event = new Hashtable();

            // Landscape is written as "landscape" here; every other orientation is reported as
            // portrait.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                event.put("dborientation", "landscape");
            } else {
                event.put("dborientation", "portrait");
            }

            // A null product throws here, before any entry that depends on it, and the exception
            // goes to the catch block.
            event.put("dbenergytype", product.getUrlName());


            // The unit rules match the other overload: euro when euros is true, otherwise m3 for
            // water and gas and a resource unit for electricity and heat.
            switch (product) {

                case WATER:

                    event.put("dbunits", euros ? "euro" : "m3");

                    break;

                case ELECTRICITY:

                    event.put("dbunits", euros ? "euro" : context.getString(R.string.kwh));

                    break;


                case HEAT:

                    event.put("dbunits", euros ? "euro" : context.getString(R.string.kj));

                    break;


                case GAS:

                    event.put("dbunits", euros ? "euro" : "m3");

                    break;

            }

            // Only MONTH and WEEK add a dbinterval entry, with the values "maand" and "week". Any
            // other level, or null, leaves the entry out without an error.
            if (DetailLevel.MONTH == level) {
                event.put("dbinterval", "maand");
            } else if (DetailLevel.WEEK == level) {
                event.put("dbinterval", "week");
            }

            // Maps GraphType to a state: USAGE year, COMPARE compared, HOUSEHOLDS household,
            // DELIVERY return supply; any other value falls back to year. A null type throws at
            // the switch and is logged by the catch.
            switch (type) {

                case USAGE:

                    state = context.getString(R.string.adms_state_usage_year);

                    break;

                case COMPARE:

                    state = context.getString(R.string.adms_state_usage_year_compared);

                    break;

                case HOUSEHOLDS:

                    state = context.getString(R.string.adms_state_usage_household);

                    break;

                case DELIVERY:

                    state = context.getString(R.string.adms_state_usage_return_supply);
                    break;

                default:

                    state = context.getString(R.string.adms_state_usage_year);

                    break;

            }


            TrackingHelper.trackAppState(state, event);
        } catch (Exception ex) {

            // The exception is printed and logged through TrackingHelper. The state is not sent
            // when the failure happens before trackAppState.
            ex.printStackTrace();
            TrackingHelper.logException(ex);

        }
    }

    /**
     * Login completion. It uses the same interaction and state as sendLoginEvent, with
     * process-complete and login-successful joined by a bar as one event string.
     */
    public static void trackLoginSuccessfull(Context context) {

        Hashtable event = new Hashtable();
        event.put(context.getString(R.string.adms_context_funnel), context.getString(R.string.adms_funnel_login));
        TrackingHelper.trackLinkWithEvent(context.getString(R.string.adms_interaction_inloggen_login), context.getString(R.string.adms_state_login), event, context.getString(R.string.adms_event_process_complete) + "|" + context.getString(R.string.adms_event_login_successful));

    }


    /**
     * Reports a successful startup from the splash state with two context values read from
     * SettingsController: the meter kind, and whether a meter reading was ever recorded.
     */
    public static void sendSplashActivitySuccess(Context context) {
        Hashtable event = new Hashtable();

        String smartMeter = "dumb";

        // a stored consent setting means the user has a smart meter
        String meterReadingsMap = SettingsController.getInstance().getSettings("smart-reader-consent");

        // Only the presence of the setting matters; its stored content is never read.
        if (meterReadingsMap != null) {
            smartMeter = "smart";
        }

        event.put(context.getString(R.string.adms_context_meter_type), smartMeter);

        // Starts as true and is cleared only when the setting is missing, so any stored value,
        // whatever its text, counts as a reading added.
        boolean isMeterReadingAdded = true;

        String meterReadingsAddedMap = SettingsController.getInstance().getSettings("has-taken-meter-reading");

        if (meterReadingsAddedMap == null) {
            isMeterReadingAdded = false;
        }

        // Stored as the string "true" or "false", whereas sendConsentSucceeded stores its flag as
        // a Boolean object.
        event.put(context.getString(R.string.adms_context_meter_reading_added), Boolean.toString(isMeterReadingAdded));


        // Sent as a success event with the login-successful event label, so a startup appears
        // under that event with the meter context attached.
        TrackingHelper.trackSuccessEvent(context.getString(R.string.adms_state_splash), context.getString(R.string.adms_event_login_successful), event);

    }
}
