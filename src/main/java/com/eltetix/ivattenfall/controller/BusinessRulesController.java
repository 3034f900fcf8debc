/*
 * Keeps the user's authorisation rules in DataService and turns denied rules into user-facing
 * text. Rules arrive either asynchronously through getAuthorisations, which adds them to the
 * store, or synchronously from a login JSON through parseBusinessRules, which clears the store
 * first. The isAllowedTo methods share one return convention: null when no rule is stored or the
 * rule grants access, a localized reason string for a recognised denial, and "" for a denial with
 * an unrecognised reason. Callers therefore treat any non-null result as denied.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.BusinessRuleModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.GetAuthorisationsTransportModel;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRulesController {

    /**
     * Rule names; each is the key passed to DataService.getBusinessRule by the matching
     * isAllowedTo method.
     */
    public static final String EDIT_PAYMENT_DATA = "editPaymentData";
    public static final String EDIT_LOGIN_DATA = "editLoginData";
    public static final String EDIT_ADDRESS_DATA = "editAddressData";
    public static final String EDIT_PERSONAL_DATA = "editPersonalData";
    public static final String EDIT_MEDIA_TYPE = "editMediaType";
    public static final String SHOW_OPEN_BILLS = "showOpenBills";
    public static final String SHOW_PAYMENT_BUTTON = "showPaymentButton";
    public static final String LOWER_TERMIJNBEDRAG = "lowerBBPAmount";
    public static final String EDIT_BBP_AMOUNT = "editBBPAmount";

    /**
     * Denial reason keys compared against BusinessRuleModel.getReason in
     * isAllowedToLowerTermijnbedrag.
     */
    public static final String DENIED_REASON_HAS_OPEN_INSTALLMENT_PLAN = "authorisation.deniedreason.editMyData.hasOpenInstallmentPlan";
    public static final String DENIED_REASON_HAS_OPEN_WAARBORGSOM = "authorisation.deniedreason.editMyData.hasOpenWaarborgsom";

    public static final String DENIED_REASON_HAS_TO_MUCH_CREDITPOINTS = "authorisation.deniedreason.editMyData.hasToMuchCreditPoints";
    public static final String DENIED_REASON_HAS_RECENT_BBP_MUTATION = "authorisation.deniedreason.editMyData.hasRecentBBPMutation";
    public static final String DENIED_REASON_NO_GOOD_PAYMENT_BEHAVIOUR = "authorisation.deniedreason.editMyData.hasNoGoodPaymentBehaviour";

    public static final String SHOW_BBP_ALERT = "showBBPAlert";
    public static final String SHOW_TARIFF_ADVICE = "showTariffAdvice";
    public static final String CONTEXT_SHOW_NTT_PROGRESS = "showNTTProgress";
    public static final String CONTEXT_SHOW_NTT_RESULT = "showNTTResult";
    /**
     * Shared by getAuthorisations and parseBusinessRules; whichever ran last sets it.
     */
    private LoadingStatus status;
    private static BusinessRulesController instance;

    private BusinessRulesController() {
    }

    public static void resetController() { instance = null; }

    public static BusinessRulesController getInstance() {
        if (instance == null) {
            instance = new BusinessRulesController();
        }

        return instance;
    }

    /*
    INTERSERVICECOMMUNICATION
     */
    public void getAuthorisations(final ResourceInterface context, final StatusListener callback, ForbiddenCallback forbiddenCallback) {
        status = LoadingStatus.IS_LOADING;
        // Called before the request is built and sent, so the helper sees this call before either
        // callback method can fire.
        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(callback);

        GetAuthorisationsTransportModel getAuthorisationsTransportModel = new GetAuthorisationsTransportModel();
        getAuthorisationsTransportModel.ids = UserController.getInstance().getIds();
        getAuthorisationsTransportModel.forbiddenCallback = forbiddenCallback;
        getAuthorisationsTransportModel.baseUrl = context.getString(R.string.api_vip2_url);
        // Requires app init to have been loaded, since the subscription key is read from
        // DataService.getAppInit().
        getAuthorisationsTransportModel.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        getAuthorisationsTransportModel.context = context;
        getAuthorisationsTransportModel.responseCallback = new GetAuthorisationsTransportModel.ResponseCallback() {
            @Override
            public void success(ArrayList<BusinessRuleModel> businessRules) {

                // Unlike parseBusinessRules, this does not clear the store first, so rules from an
                // earlier load stay unless a new rule with the same name replaces them.
                for(BusinessRuleModel businessRuleModel : businessRules) {
                    DataService.getInstance().putBusinessRule(businessRuleModel.getName(), businessRuleModel);
                }

                // Status is set before notifying the listener, so a listener that reads
                // getLoadingStatus inside success already sees SUCCESS.
                status = LoadingStatus.SUCCESS;
                callback.success();
            }

            @Override
            public void failed(String message) {
                status = LoadingStatus.FAILED;
                callback.failed(message);
            }
        };

        DataService.getInstance().getAuthorisations(getAuthorisationsTransportModel);
    }

    /**
     * A missing hasActiveContract rule counts as no active contract.
     */
    private boolean hasActiveContract(HashMap<String, BusinessRuleModel> businessRules) {
        BusinessRuleModel hasActiveContractRule = businessRules.get("hasActiveContract");

        if(hasActiveContractRule == null) {
            return false;
        }

        return hasActiveContractRule.getAccess();
    }

    public LoginError parseBusinessRules(JSONObject jsonObject) {
        LoginError loginError = LoginError.NO_ERROR;
        // Preset to FAILED so that any JSONException leaves it FAILED. Only a full pass over the
        // array sets SUCCESS.
        status = LoadingStatus.FAILED;

        // Cleared before parsing. If the array breaks partway, the rules stored before the error
        // remain while status stays FAILED.
        DataService.getInstance().clearBusinessRules();

        try {
            // Expects a top-level "Authorization" array; a missing key throws JSONException and
            // yields PARSING_ERROR.
            JSONArray rules = jsonObject.getJSONArray("Authorization");

            for(int i = 0; i < rules.length(); i++) {
                // Each array element is read back as a JSON string and mapped by Gson. Only
                // JSONException is caught below and turned into PARSING_ERROR.
                BusinessRuleModel businessRuleModel = new Gson().fromJson(rules.getString(i), BusinessRuleModel.class);
                DataService.getInstance().putBusinessRule(businessRuleModel.getName(), businessRuleModel);
            }
            status = LoadingStatus.SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            loginError = LoginError.PARSING_ERROR;
        }

        return loginError;
    }

    /**
     * Example: a stored editAddressData rule with access false and reason ending in hasAltPayer
     * returns reason_alt_payer. The same rule with access true, or no rule at all, returns null.
     * Access false with any other reason returns "".
     */
    public String isAllowedToEditAddressData(ResourceInterface context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_ADDRESS_DATA);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_alt_payer);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_mass_write_off);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Same convention as the others, but it takes an Android Context and uses the bbp-specific
     * strings. It also knows two more reasons: hasNoValidProduct and hasNoValidBBP.
     */
    public String getAllowedToEditTermijnbedragManuallyString(Context context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_BBP_AMOUNT);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_bbp_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_bbp_alt_player);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_bbp_mass_write_off);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasNoValidProduct")) {
                return context.getString(R.string.reason_bbp_no_valid_product);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasNoValidBBP")) {
                return context.getString(R.string.reason_bbp_no_valid_bbp);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Same three reasons and strings as isAllowedToEditAddressData, but keyed on the editLoginData
     * rule.
     */
    public String isAllowedToEditLoginData(ResourceInterface context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_LOGIN_DATA);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_alt_payer);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_mass_write_off);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Same mapping as the other edit checks, applied to the editMediaType rule.
     */
    public String isAllowedToEditMediaType(ResourceInterface context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_MEDIA_TYPE);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_alt_payer);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_mass_write_off);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Same mapping as the other edit checks, but it takes an Android Context instead of a
     * ResourceInterface.
     */
    public String isAllowedToEditPaymentData(Context context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_PAYMENT_DATA);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_alt_payer);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_mass_write_off);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Same mapping as the other edit checks, applied to the editPersonalData rule.
     */
    public String isAllowedToEditPersonalData(ResourceInterface context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(EDIT_PERSONAL_DATA);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasDunninglock")) {
                return context.getString(R.string.reason_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasAltPayer")) {
                return context.getString(R.string.reason_alt_payer);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.editMyData.hasMassWriteOff")) {
                return context.getString(R.string.reason_mass_write_off);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    public String isAllowedToLowerTermijnbedrag(Context context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(LOWER_TERMIJNBEDRAG);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            // The first two reasons are matched case-sensitively with equals. The last three use
            // equalsIgnoreCase, so only those tolerate a difference in letter case.
            if(businessRuleModel.getReason().equals(DENIED_REASON_NO_GOOD_PAYMENT_BEHAVIOUR)) {
                return context.getString(R.string.reason_bbp_no_good_payment_behaviour);
            } else if(businessRuleModel.getReason().equals(DENIED_REASON_HAS_RECENT_BBP_MUTATION)) {
                return context.getString(R.string.reason_bbp_recent_mutation);
            } else if(businessRuleModel.getReason().equalsIgnoreCase(DENIED_REASON_HAS_TO_MUCH_CREDITPOINTS)) {
                return context.getString(R.string.reason_bbp_has_too_much_credits);
            } else if(businessRuleModel.getReason().equalsIgnoreCase(DENIED_REASON_HAS_OPEN_WAARBORGSOM)) {
                return context.getString(R.string.reason_has_open_waarborgsom);
            } else if(businessRuleModel.getReason().equalsIgnoreCase(DENIED_REASON_HAS_OPEN_INSTALLMENT_PLAN)) {
                return context.getString(R.string.reason_has_open_installment_plan);
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Reason keys here use the showInvoices prefix rather than editMyData.
     */
    public String isAllowedToSeeBills(Context context) {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(SHOW_OPEN_BILLS);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {
            if(businessRuleModel.getReason().equals("authorisation.deniedreason.showInvoices.hasDunninglock")) {
                return context.getString(R.string.reason_invoice_dunning_lock);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.showInvoices.hasMassWriteOff")) {
                return context.getString(R.string.reason_invoice_mass_write_off);
            } else if(businessRuleModel.getReason().equals("authorisation.deniedreason.showInvoices.hasAltPayer")) {
                // An alt-payer denial returns null, the same value as allowed, so callers cannot
                // tell these two cases apart.
                return null;
            } else {
                return "";
            }

        } else {
            return null;
        }
    }

    /**
     * Takes no context because it never returns text: null for allowed, no rule or an alt-payer
     * denial, and "" for any other denial.
     */
    public String isAllowedToPayInvoices() {
        BusinessRuleModel businessRuleModel = DataService.getInstance().getBusinessRule(SHOW_PAYMENT_BUTTON);

        if(businessRuleModel != null && !businessRuleModel.getAccess()) {

            if(businessRuleModel.getReason().equals("authorisation.deniedreason.showPaymentButton.hasAltPayer")) {
                return null;
            } else {
                return "";
            }
        } else {
            return null;
        }
    }
}
