package com.eltetix.ivattenfall.util;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.MVP.activities.contract.enums.TariffTypeEnum;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.Ids;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MeterComparator;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.model.InvoiceModel;
import com.eltetix.ivattenfall.model.InvoicesDataModel;
import com.eltetix.ivattenfall.model.LabelEnum;
import com.eltetix.ivattenfall.model.LoginModel;
import com.eltetix.ivattenfall.model.LoyaltyModel;
import com.eltetix.ivattenfall.model.MessagingTimerModel;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterRegisterModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.model.NBLEnum;
import com.eltetix.ivattenfall.model.PageId;
import com.eltetix.ivattenfall.model.PasswordPolicyModel;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.model.PaymentModel;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.model.RegisterModel;
import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.model.UsageModelList;
import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.model.contract.ContractRebuild;
import com.eltetix.ivattenfall.model.contract.ContractTariff;
import com.eltetix.ivattenfall.model.contract.NBLModel;
import com.eltetix.ivattenfall.model.contract.ProductPortfolio;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.model.ntm.AdviceMeterReadingModel;
import com.eltetix.ivattenfall.model.ntm.AdviceModel;
import com.eltetix.ivattenfall.model.ntm.NTMScenarioResult;
import com.eltetix.ivattenfall.model.ntm.NTMUIStep;
import com.eltetix.ivattenfall.model.ntm.ServiceModel;
import com.eltetix.ivattenfall.model.ntm.ServiceTextParameterModel;
import com.eltetix.ivattenfall.model.usage.ElectricityDeliveryUsageModel;
import com.eltetix.ivattenfall.model.usage.ElectricityUsageModel;
import com.eltetix.ivattenfall.model.usage.GasUsageModel;
import com.eltetix.ivattenfall.model.usage.HeatUsageModel;
import com.eltetix.ivattenfall.model.usage.TapwaterUsageModel;
import com.eltetix.ivattenfall.model.usage.UsageModel;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    
    private static final String TAG = "JSONParser";

    /*
     * SSO Parsing
     */

    /**
     * Gets the Bootstrap Token value.
     * @param input input string (Piped search)
     * @return the bootstrap token
     */
    public static String extractBootstrapToken(String input) {
        // Initialization
        String bootstrapToken = "";

        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(input);
            // Get Response String, if possible
            if (jOb.has("bootstrapToken")) {
                bootstrapToken = jOb.getString("bootstrapToken");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return bootstrapToken;
    }

    /**
     * Gets the JWT token value.
     * @param input input string (Piped search)
     * @return the JWT token
     */
    public static String extractAccessToken(String input) {
        // Initialization
        String accessToken = "";

        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(input);
            // Get Response String, if possible
            if (jOb.has("accessToken")) {
                accessToken = jOb.getString("accessToken");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return accessToken;
    }

    /*
     * NTM Parsing
     */

    /**
     * Gets the smart meter consent and the interval from the mandate response.
     * @param input response json string
     * @return pair of consent and interval
     */
    public static Pair<Boolean, String> parseMandate(String input) {
        Log.d(TAG, "parseMandate json = " + input.toString());
        // When the interval key is absent or parsing fails, the marker "UNINITIALIZED" is returned
        // together with consent false.
        String interval = "UNINITIALIZED";
        boolean consent = false;
        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(input);
            if (jOb.has("SmartMeterConsent")) {
                consent = jOb.getBoolean("SmartMeterConsent");
            }
            if (jOb.has("interval")) {
                interval = jOb.getString("interval");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return new Pair<>(consent, interval);
    }

    /**
     * Gets the NTM service from the available services.
     * @param input response json string
     * @return the NTM service model, or null if not found
     */
    public static ServiceModel extractNTMService(String input) {
        ServiceModel serviceModel = null;
        try {
            // Get data object
            JSONObject jObData = new JSONObject(input).getJSONObject("data");
            JSONArray jServicesArray = jObData.getJSONArray("servicesAvailable");
            if (jServicesArray == null) {
                return null;
            }
            // Every service named "ntm", ignoring case, is processed. If several appear, the last
            // one wins.
            for (int i = 0; i < jServicesArray.length(); i++) {
                JSONObject jServiceObj = (JSONObject) jServicesArray.get(i);
                String serviceName = jServiceObj.getString("cssService");
                if (serviceName != null && serviceName.equalsIgnoreCase("ntm")) {
                    serviceModel = new ServiceModel();
                    serviceModel.setServiceName(serviceName);
                    serviceModel.setAvailable(jServiceObj.getBoolean("available"));
                    serviceModel.setInfoCode(jServiceObj.getString("infoCode"));
                    // text parameters
                    JSONArray jParametersArray = jObData.getJSONArray("servicesTextParameters");
                    if (jParametersArray != null) {
                        ArrayList<ServiceTextParameterModel> parameters = new ArrayList<>();
                        for (int j = 0; j < jParametersArray.length(); j++) {
                            JSONObject jParameterObj = jParametersArray.getJSONObject(j);
                            ServiceTextParameterModel parameterModel = new ServiceTextParameterModel();
                            parameterModel.setCssService(jParameterObj.getString("cssService"));
                            parameterModel.setTextParameter(jParameterObj.getString("textParameter"));
                            parameterModel.setTextParameterValue(jParameterObj.getString("textParameterValue"));
                            parameters.add(parameterModel);
                        }
                        serviceModel.setServiceTextParameterList(parameters);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return serviceModel;
    }

    /**
     * Fills the advice model from the NTM advice response.
     * @param input response json string
     * @param adviceModel the model to fill, or null to create a new one
     * @return the advice model
     * @throws JSONException the JSONException
     */
    public static AdviceModel processNTMAdvice(String input, AdviceModel adviceModel) throws JSONException {
        // Unlike most parsers here, JSON errors propagate to the caller.
        JSONObject jOb = new JSONObject(input);
        JSONObject jObAdvice = jOb.getJSONObject("Advice");
        // The caller may pass an existing model to be updated. Fields not in this response keep
        // their earlier values.
        if (adviceModel == null) {
            adviceModel = new AdviceModel();
        }
        adviceModel.setExpirationDate(jObAdvice.getString("ExpirationDate"));

        // scenario
        if (jOb.has("ResultString") && !jOb.isNull("ResultString")) {
            String resultString = jOb.getString("ResultString");
            // An unmatched ResultString leaves the scenario unset. The first enum value whose
            // string matches is used.
            for (NTMScenarioResult result : NTMScenarioResult.values()) {
                if (resultString.equals(result.getStringValue())) {
                    adviceModel.setScenario(result);
                    break;
                }
            }
        }

        // amounts
        if (!jObAdvice.isNull("PreviousAdvisedAmount")) {
            adviceModel.setPreviousAdvisedAmount(jObAdvice.getInt("PreviousAdvisedAmount"));
        }
        adviceModel.setAdvisedAmount(jObAdvice.getInt("AdvisedAmount"));
        if (!jObAdvice.isNull("PreviousAmount")) {
            adviceModel.setPreviousAmount(jObAdvice.getInt("PreviousAmount"));
        } else {
            // When the response has no previous amount, the current term amount from
            // TermijnbedragController is used, truncated to an int.
            adviceModel.setPreviousAmount((int) TermijnbedragController.getInstance().getCurrent());
        }
        adviceModel.setEstimatedYearInvoiceAmount(jObAdvice.getInt("EstimatedYearInvoiceAmount"));
        adviceModel.setNextYearInvoiceDate(jObAdvice.getString("NextYearInvoiceDate"));
        adviceModel.setChangeReason(jObAdvice.getString("ChangeReason"));
        adviceModel.setNextCheckDate(jObAdvice.getString("NextCheckDate"));
        // The limits are calculated after both the previous and the advised amount are set,
        // because they depend on both values.
        adviceModel.setUpperLimit(TermijnbedragController.getInstance()
                .calcUpperLimit(adviceModel.getPreviousAmount(), adviceModel.getAdvisedAmount()));
        adviceModel.setLowerLimit(TermijnbedragController.getInstance()
                .calcLowerLimit(adviceModel.getPreviousAmount(), adviceModel.getAdvisedAmount()));

        // ui step
        if (jOb.has("SituationString")) {
            String situationString = jOb.getString("SituationString");
            for (NTMUIStep step : NTMUIStep.values()) {
                if (situationString.equals(step.getStringValue())) {
                    adviceModel.setUiStep(step);
                    break;
                }
            }
        }

        // meter readings
        if (jOb.has("MeterReadings") && !jOb.isNull("MeterReadings")) {
            JSONArray jReadingsArray = jOb.getJSONArray("MeterReadings");
            ArrayList<AdviceMeterReadingModel> readings = new ArrayList<>();
            for (int i = 0; i < jReadingsArray.length(); i++) {
                JSONObject jReadingObj = (JSONObject) jReadingsArray.get(i);
                AdviceMeterReadingModel readingModel = new AdviceMeterReadingModel();
                if (!jReadingObj.isNull("Reading")) {
                    readingModel.setReading(jReadingObj.getDouble("Reading"));
                }
                if (!jReadingObj.isNull("LowerBound")) {
                    readingModel.setLowerBound(jReadingObj.getDouble("LowerBound"));
                }
                if (!jReadingObj.isNull("UpperBound")) {
                    readingModel.setUpperBound(jReadingObj.getDouble("UpperBound"));
                }
                readingModel.setMandateAvailable(jReadingObj.getBoolean("MandateAvailable"));
                readingModel.setMeterId(jReadingObj.getString("MeterId"));
                // commodity "S" is handled as heat
                if (jReadingObj.getString("Commodity").equalsIgnoreCase("S")) {
                    readingModel.setProductType("H");
                } else {
                    readingModel.setProductType(jReadingObj.getString("Commodity"));
                }
                readingModel.setDate(jReadingObj.getString("Date"));
                readingModel.setRegister(jReadingObj.getInt("Register"));
                readingModel.setSmartMeter(jReadingObj.getString("SmartMeter"));
                readingModel.setAdminStatus(jReadingObj.getBoolean("AdminStatus"));
                readingModel.setP4Reading(jReadingObj.getBoolean("IsP4Reading"));
                readingModel.setPositionsBeforeComma(jReadingObj.getInt("PositionsBeforeComma"));
                readingModel.setPositionsAfterComma(jReadingObj.getInt("PositionsAfterComma"));
                readings.add(readingModel);
            }
            adviceModel.setMeterReadings(readings);
        }
        return adviceModel;
    }

    /**
     * Gets the smart meter consent.
     * @param input response json string
     * @return the consent, false if not found
     */
    public static boolean getConsent(String input) {
        try {
            JSONObject jOb = new JSONObject(input);
            if (jOb.has("SmartMeterConsent")) {
                return jOb.getBoolean("SmartMeterConsent");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return false;
    }
    
    /*
     * offline Parsing
     */

    /**
     * Gets the offline json response and contects it to a offline usage model list = parseMDMresult.
     * @param input response json string
     * @param interval interval Y,M,W
     * @return UsageModelList
     */
    public static UsageModelListCollection parseMDMresult(String input, Interval interval) {
        UsageModelListCollection usageModelListCollection = new UsageModelListCollection(interval);
        try {
            // Get jsonobject
            JSONObject jOb = new JSONObject(input);

            // check interval
            String jsonInterval = jOb.getString("interval");
            // Unknown interval codes map to NONE instead of failing.
            switch (jsonInterval) {
            case "Y":
                usageModelListCollection.interval = Interval.YEAR;
                break;

            case "M":
                usageModelListCollection.interval = Interval.MONTH;
                break;

            case "W":
                usageModelListCollection.interval = Interval.WEEK;
                break;

            case "D":
                usageModelListCollection.interval = Interval.DAY;
                break;

            case "H":
                usageModelListCollection.interval = Interval.HOUR;
                break;

            case "Q":
                usageModelListCollection.interval = Interval.QUARTER;
                break;

            case "HQ":
                usageModelListCollection.interval = Interval.HOURORQUARTER;
                break;

            default:
                usageModelListCollection.interval = Interval.NONE;
                break;
            }

            // Get array
            JSONArray jArray = jOb.getJSONArray("consumptions");
            for (int i = 0; i < jArray.length(); i++) {
                // get each consumptions
                JSONObject jObjConsumtion = jArray.getJSONObject(i);

                // Prepare data
                JSONArray dateArray = jObjConsumtion.getJSONArray("date");
                JSONArray statusArray = jObjConsumtion.getJSONArray("status");
                JSONArray valueArray = jObjConsumtion.getJSONArray("value");
                String jsonProduct = jObjConsumtion.getString("product");

                // The value, status and date arrays are read in parallel by index. The value
                // array's length drives the loop, so a shorter status or date array throws.
                for (int j = 0; j < valueArray.length(); j++) {
                    // get data
                    float value = (float) valueArray.getDouble(j);
                    String status = statusArray.getString(j);
                    DateTime date = DateHelper.convertToDateTimeZ(dateArray.getString(j));
                    // and add data to the corresponding list
                    switch (Product.getByJSONString(jsonProduct)) {
                    case ELECTRICITY:
                        usageModelListCollection.electricityList.hasData = true;
                        usageModelListCollection.electricityList.add(new ElectricityUsageModel(value, status, date));
                        break;
                    case GAS:
                        usageModelListCollection.gasList.hasData = true;
                        usageModelListCollection.gasList.add(new GasUsageModel(value, status, date));
                        break;
                    case HEAT:
                        usageModelListCollection.heatList.hasData = true;
                        usageModelListCollection.heatList.add(new HeatUsageModel(value, status, date));
                        break;
                    case WATER:
                        usageModelListCollection.waterList.hasData = true;
                        usageModelListCollection.waterList.add(new TapwaterUsageModel(value, status, date));
                        break;
                    case DELIVERY:
                        usageModelListCollection.deliveryList.hasData = true;
                        usageModelListCollection.deliveryList.add(new ElectricityDeliveryUsageModel(value, status, date));
                        break;
                    default:
                        Log.e(TAG, "parseMDMresult: null");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return usageModelListCollection;
    }

    /**
     * Gets the MN API json response and converts it to a usage model list collection.
     * @param input response json string
     * @param interval interval Y,M,W
     * @return UsageModelList
     */
    public static UsageModelListCollection parseMDMresultFromMNAPI(String input, Interval interval) {
        UsageModelListCollection usageModelListCollection = new UsageModelListCollection(interval);
        try {
            // Get jsonobject
            JSONObject jOb = new JSONObject(input);
            // Get data object
            JSONObject jObData = jOb.getJSONObject("data");

            // get the array
            JSONArray jArray = jObData.getJSONArray("measuredUseData");

            // Get interval
            String jsonInterval = jObData.getString("interval").toUpperCase();
            // check interval
            switch (jsonInterval) {
            case "H":
                usageModelListCollection.interval = Interval.HOUR;
                break;
            default:
                usageModelListCollection.interval = Interval.NONE;
                break;
            }

            // return data object and array
            JSONArray jProductArray = jObData.getJSONArray("products");
            // Only the first product's commodity is used for every measurement, and only gas
            // measurements are kept.
            JSONObject jObProduct = jProductArray.getJSONObject(0);
            String commodity = jObProduct.getString("commodity");
            //process for each meter
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject currentSliverJson = jArray.getJSONObject(i);
                String date = currentSliverJson.getString("date");
                float value = (float) currentSliverJson.getDouble("value");
                String status = currentSliverJson.getBoolean("available") ? UsageModel.NOTAVAILABLE : "";
                DateTime datetime = DateHelper.convertToDateTimeRaw(date);

                // and add data to the corresponding list
                switch (Product.getByJSONString(commodity)) {
                case GAS:
                    usageModelListCollection.gasList.hasData = true;
                    usageModelListCollection.gasList.add(new GasUsageModel(value, status, datetime));
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return usageModelListCollection;
    }

    /** 
    * Gets the offline json response and contects it to a offline usage model list = parse Benchmark.
    * @param input response json string
    * @param product getter / setter to know what product is involved
    * @param interval interval Y,M,W
    * @return UsageModelList
    */
    public static UsageModelList parseBenchmark(String input, Product product, Interval interval) {
        // Initialization
        UsageModelList showElectricList = new UsageModelList();

        try {
            // Get jsonobject
            JSONObject jOb = new JSONObject(input);

            // Get jsonArray (get consumtion first)
            JSONObject consumtionObject = jOb.getJSONObject("Consumptions");
            // The array name depends on the product, so the same response serves every commodity.
            JSONArray jArray = consumtionObject.getJSONArray(product.getJsonConsumptionName());

            // process for each month and add it to data
            if (interval == Interval.WEEK) {
                for (int i = 0; i < jArray.length(); i++) {
                    showElectricList.add(convertJSONobject2UsageModelWeek(jArray.getJSONObject(i)));
                }
            } else {
                for (int i = 0; i < jArray.length(); i++) {
                    showElectricList.add(convertJSONobject2UsageModelMonth(jArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return showElectricList;
    }

    /**
     * Convert a JSONObject (Electric/gas/usage) to UsageModel.
     * @param jo = to convert JSONObject
     * @return a usage model which is created by the JsonObject
     */
    private static UsageModel convertJSONobject2UsageModelWeek(JSONObject jo) {
        UsageModel showElectricModel = null;
        try {
            String period = jo.getString("Period");
            // data
            DateTime dateTime = new DateTime()
                    .withYear(Integer.parseInt(period.substring(0, 4)))
                    .withWeekOfWeekyear(Integer.parseInt(period.substring(4, 6)))
                    .withDayOfWeek(1);
            // model
            showElectricModel = new UsageModel((float) jo.getDouble("Value"), jo.getString("Status"), dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return showElectricModel;
    }

    /**
     * Convert a JSONObject (Electric/gas/usage) to UsageModel.
     * @param jo = to convert JSONObject
     * @return a usage model which is created by the JsonObject
     */
    private static UsageModel convertJSONobject2UsageModelMonth(JSONObject jo) {
        UsageModel showElectricModel = null;
        try {
            String period = jo.getString("Period");
            // data
            DateTime dateTime = new DateTime()
                    .withYear(Integer.parseInt(period.substring(0, 4)))
                    .withMonthOfYear(Integer.parseInt(period.substring(4, 6)))
                    .withDayOfMonth(1);
            // model
            showElectricModel = new UsageModel((float) jo.getDouble("Value"), jo.getString("Status"), dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return showElectricModel;
    }


    /*
     * System Parsing
     */

    /**
     * Gets the current subscription keys.
     * @param input response json string
     * @return the appInitModel
     * @throws JSONException the JSONException
     */
    public static AppInitModel extractAppInit(String input) throws JSONException {
        // Initialization
        AppInitModel appInitModel = new AppInitModel();
        MessagingTimerModel messagingTimerModel = new MessagingTimerModel();
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(input);

        if (jOb.has("mustUpdateToLatest")) {
            // Any positive integer forces an update. Zero or a negative value leaves the default.
            if (jOb.getInt("mustUpdateToLatest") > 0) {
                appInitModel.setForceUpdate(true);
            }
        }

        // extract list of subscription keys
        if (jOb.has("subscriptionKeys")) {
            JSONObject jObSubKeys = jOb.getJSONObject("subscriptionKeys");
            // Every key is passed to the enum lookup, including names the lookup may not
            // recognise.
            Iterator<?> keys = jObSubKeys.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next(); // name
                String subscriptionKeyVersion = jObSubKeys.getString(key); // search key

                SubscriptionKeyEnum subscriptionKeyEnum = SubscriptionKeyEnum.getSubscriptionKeyType(key);
                appInitModel.addSubscriptionKey(subscriptionKeyEnum, subscriptionKeyVersion);
            }
        }

        // Get list of messagings
        if (jOb.has("messaging")) {
            JSONArray jMessageArray = jOb.getJSONArray("messaging");
            for (int i = 0; i < jMessageArray.length(); i++) {
                JSONObject jobj = jMessageArray.getJSONObject(i);
                messagingTimerModel = new MessagingTimerModel();
                // Get id
                if (jobj.has("pageId")) {
                    messagingTimerModel.setId(PageId.getId(jobj.getString("pageId")));
                }
                // Get timeOnPage
                if (jobj.has("timeOnPage")) {
                    messagingTimerModel.setTimeOnPage(jobj.getInt("timeOnPage"));
                }
                // Get title
                if (jobj.has("title")) {
                    messagingTimerModel.setTitle(jobj.getString("title"));
                }
                // Get message
                if (jobj.has("message")) {
                    messagingTimerModel.setMessage(jobj.getString("message"));
                }
                // Get display interval
                if (jobj.has("displayInterval")) {
                    messagingTimerModel.setDisplayInterval(jobj.getInt("displayInterval"));
                }
                // Entries are keyed by page id, so a later message with the same page id replaces
                // an earlier one.
                appInitModel.addMessagingTimerModel(messagingTimerModel.getId(), messagingTimerModel);
            }
        }

        // check if the service is under maintenance
        if (jOb.has("underMaintenance")) {
            // Maintenance is on only for a positive integer.
            if (jOb.getInt("underMaintenance") > 0) {
                appInitModel.setUnderMaintenance(true);
            }
        }
        if (jOb.has("underMaintenanceTitle")) {
            appInitModel.setUnderMaintenanceTitle(jOb.getString("underMaintenanceTitle"));
        }
        if (jOb.has("underMaintenanceMessage")) {
            appInitModel.setUnderMaintenanceMessage(jOb.getString("underMaintenanceMessage"));
        }

        // we are done
        appInitModel.setHasBeenInitted(true);

        // OK
        return appInitModel;
    }


    /*
     * IAM Parsing
     */

    /**
     * Extract the response code type.
     * @param input response json string
     * @return the iAMEnum -> the type
     * @throws JSONException the JSONException
     */
    public static IAMEnum parseIamResponseCode(String input) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(input);
        // Get responsecode
        IAMEnum iAMEnum = IAMEnum.DEFAULT_ERROR;
        // A missing or null responseCode stays DEFAULT_ERROR.
        if (jOb.has("responseCode") && !jOb.isNull("responseCode")) {
            iAMEnum = IAMEnum.getResponseType(jOb.getString("responseCode"));
        }
        // Ok
        return iAMEnum;
    }

    /**
     * Gets the access token from the mobile login response.
     * @param input input string (Piped search)
     * @return the login model
     */
    public static LoginModel parseVipMobileLogin(String input) throws JSONException {

        // Parse string
        JSONObject jOb = new JSONObject(input);

        // Initialization
        LoginModel loginModel = new LoginModel();

        // Get jwttoken
        if (exists(jOb, "AccessToken")) {
            loginModel.setAccessToken(jOb.getString("AccessToken"));
        }
        
        // Ok
        return loginModel;
    }
    
    /**
     * Gets the IAM password policy.
     * @param input input string (Piped search)
     * @return the password policy model
     */
    public static PasswordPolicyModel parseIAMPasswordPolicy(String input) throws JSONException {
        // Initialization
        PasswordPolicyModel passwordPolicyModel = new PasswordPolicyModel();

        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(input);

        // Get details
        if (exists(jOb, "passwordValidationRegex")) {
            passwordPolicyModel.setValidationRegex(jOb.getString("passwordValidationRegex"));
        }
        if (exists(jOb, "passwordValidationDescription")) {
            passwordPolicyModel.setValidationDesc(jOb.getString("passwordValidationDescription"));
        }
        
        // Ok
        return passwordPolicyModel;
    }

    /*
     * SENSE Parsing
     */

    /**
     * Gets the toelatingen register response json and extract 'Access'.
     * @param result Response json string
     * @return boolean (true / false)
     */
    public static boolean parseIsAllowedToRegister(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        // return the 'Access' value
        return jOb.getBoolean("Access");
    }

    /**
     * Gets the toelatingen register response json and extract 'Existing'.
     * @param result Response json string
     * @return boolean (true / false)
     */
    public static boolean getIsExistingUser(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        // return the 'Existing' value
        return jOb.getBoolean("Existing");
    }

    /*
     * CCC Parsing
     */

    /**
     * Gets the address data and fills the address models per address type.
     * @param result response json string
     * @param addresses the address models by type (billing, correspondence, shipping)
     * @throws JSONException the Json Exception
     */
    public static void parseRequestAddressDataAddresses(String result, HashMap<String, AddressModel> addresses)
            throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        new JSONObject(result);
        if (!exists(jOb, "data")) {
            return;
        }
        JSONObject jObData = jOb.getJSONObject("data");
        // run for each address type
        for (int i = 0; i < 3; i++) {
            String jsonKey;
            String addressType;
            if (i == 0) {
                jsonKey = "invoiceAddress";
                addressType = "billing";
            } else if (i == 1) {
                jsonKey = "contactAddress";
                addressType = "correspondence";
            } else {
                jsonKey = "shippingAddress";
                addressType = "shipping";
            }
            // A missing address key leaves any existing model for that type untouched.
            if (jObData.has(jsonKey)) {
                JSONObject jObAddress = jObData.getJSONObject(jsonKey);
                AddressModel addressModel = addresses.get(addressType);
                if (addressModel == null) {
                    addressModel = new AddressModel();
                    addresses.put(addressType, addressModel);
                }
                addressModel.setStreet(jObAddress.getString("street"));
                addressModel.setHousenumber(jObAddress.getString("houseNumber"));
                addressModel.setAddition(jObAddress.getString("houseNumberExtension"));
                addressModel.setPostcode(jObAddress.getString("postalCode"));
                addressModel.setCity(jObAddress.getString("city"));
                addressModel.setCountry(jObAddress.getString("country"));
                addressModel.setCountryCode(jObAddress.getString("countryCode"));
                addressModel.setPostBoxStatus(jObAddress.getBoolean("isPostBox"));
                addressModel.setPostBox(jObAddress.getString("postBox"));
                addressModel.setStartDate(jObAddress.getString("startDate"));
                addressModel.setStatus(jObAddress.getString("status"));
                addressModel.setResidential(jObAddress.getBoolean("isResidential"));
            }
        }
    }

    /**
     * Gets the open, payed and upcoming invoices with their payments.
     * @param result response json string
     * @return the invoices data model
     * @throws JSONException the Json Exception
     */
    public static InvoicesDataModel parseRequestInvoicesSuccess(String result) throws JSONException {
        Log.d(TAG, "580.parseRequestInvoicesSuccess: result" + result);
        InvoicesDataModel invoicesDataModel = new InvoicesDataModel();
        JSONObject jObInvoiceAndPayment = new JSONObject(result).getJSONObject("InvoiceAndPayment");
        invoicesDataModel.setLastRefreshDate(jObInvoiceAndPayment.getString("LastRefresh"));

        // open invoices
        if (jObInvoiceAndPayment.has("OpenInvoice") && !jObInvoiceAndPayment.getJSONObject("OpenInvoice").isNull("InvoiceLine")) {
            JSONArray jLinesArray = jObInvoiceAndPayment.getJSONObject("OpenInvoice").getJSONArray("InvoiceLine");
            for (int i = 0; i < jLinesArray.length(); i++) {
                JSONObject jLineObj = jLinesArray.getJSONObject(i);
                JSONObject jOriginalInvoiceObj = jLineObj.getJSONObject("OriginalInvoice");
                JSONObject jPaymentObj;
                if (jLineObj.isNull("Payment")) {
                    jPaymentObj = null;
                } else {
                    jPaymentObj = jLineObj.getJSONObject("Payment");
                }
                // The invoice is built before the payment because the payment copies its
                // description, number and total from the invoice model.
                InvoiceModel invoiceModel = createInvoiceModel(jLineObj, jOriginalInvoiceObj);
                invoicesDataModel.getOpenInvoices().add(invoiceModel);
                if (jPaymentObj != null) {
                    // Payments from open, payed and upcoming invoices all go into one shared list,
                    // in that order.
                    invoicesDataModel.getPayments().add(createPaymentModel(jPaymentObj, invoiceModel));
                }
            }
            // total of the open amounts
            float totalOpenAmount = 0.0F;
            for (InvoiceModel invoiceModel : invoicesDataModel.getOpenInvoices()) {
                totalOpenAmount += Float.parseFloat(invoiceModel.getOpenAmount());
            }
            invoicesDataModel.setTotalOpenAmount(totalOpenAmount);
        }

        // payed invoices
        if (jObInvoiceAndPayment.has("PayedInvoice") && !jObInvoiceAndPayment.getJSONObject("PayedInvoice").isNull("InvoiceLine")) {
            JSONArray jLinesArray = jObInvoiceAndPayment.getJSONObject("PayedInvoice").getJSONArray("InvoiceLine");
            for (int i = 0; i < jLinesArray.length(); i++) {
                JSONObject jLineObj = jLinesArray.getJSONObject(i);
                JSONObject jOriginalInvoiceObj = jLineObj.getJSONObject("OriginalInvoice");
                JSONObject jPaymentObj;
                if (jLineObj.isNull("Payment")) {
                    jPaymentObj = null;
                } else {
                    jPaymentObj = jLineObj.getJSONObject("Payment");
                }
                InvoiceModel invoiceModel = createInvoiceModel(jLineObj, jOriginalInvoiceObj);
                invoicesDataModel.getPayedInvoices().add(invoiceModel);
                if (jPaymentObj != null) {
                    invoicesDataModel.getPayments().add(createPaymentModel(jPaymentObj, invoiceModel));
                }
            }
        }

        // upcoming invoices
        if (jObInvoiceAndPayment.has("UpcommingInvoice") && !jObInvoiceAndPayment.getJSONObject("UpcommingInvoice").isNull("InvoiceLine")) {
            JSONArray jLinesArray = jObInvoiceAndPayment.getJSONObject("UpcommingInvoice").getJSONArray("InvoiceLine");
            for (int i = 0; i < jLinesArray.length(); i++) {
                JSONObject jLineObj = jLinesArray.getJSONObject(i);
                JSONObject jOriginalInvoiceObj = jLineObj.getJSONObject("OriginalInvoice");
                JSONObject jPaymentObj;
                if (jLineObj.isNull("Payment")) {
                    jPaymentObj = null;
                } else {
                    jPaymentObj = jLineObj.getJSONObject("Payment");
                }
                InvoiceModel invoiceModel = createInvoiceModel(jLineObj, jOriginalInvoiceObj);
                invoicesDataModel.getUpcomingInvoices().add(invoiceModel);
                if (jPaymentObj != null) {
                    invoicesDataModel.getPayments().add(createPaymentModel(jPaymentObj, invoiceModel));
                }
            }
        }
        return invoicesDataModel;
    }

    /**
     * Creates a payment model for the given invoice.
     * @param jPaymentObj the payment json object
     * @param invoiceModel the invoice the payment belongs to
     * @return the payment model
     */
    private static PaymentModel createPaymentModel(JSONObject jPaymentObj, InvoiceModel invoiceModel) {
        // A JSON error leaves a partly filled model, which is still returned and added.
        PaymentModel paymentModel = new PaymentModel();
        try {
            paymentModel.setDescription(invoiceModel.getDescription());
            paymentModel.setDate(DateHelper.parseServerDateToClientDate(jPaymentObj.getString("Date"), "yyyyMMdd"));
            paymentModel.setInvoiceNumber(invoiceModel.getInvoiceNumber());
            paymentModel.setOriginalAmount(invoiceModel.getTotalAmount());
            paymentModel.setPayedAmount(jPaymentObj.getString("PayedAmount"));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return paymentModel;
    }

    /**
     * Creates an invoice model from an invoice line.
     * @param jLineObj the invoice line json object
     * @param jOriginalInvoiceObj the original invoice json object
     * @return the invoice model
     */
    private static InvoiceModel createInvoiceModel(JSONObject jLineObj, JSONObject jOriginalInvoiceObj) {
        // On a JSON error the partly filled invoice is still returned. A missing OpenAmount then
        // reaches Float.parseFloat in the total calculation.
        InvoiceModel invoiceModel = new InvoiceModel();
        try {
            invoiceModel.setDate(DateHelper.parseServerDateToClientDate(jOriginalInvoiceObj.getString("Date"), "yyyyMMdd"));
            invoiceModel.setDueDate(DateHelper.parseServerDateToClientDate(jOriginalInvoiceObj.getString("DueDate"), "yyyyMMdd"));
            invoiceModel.setDescription(jLineObj.getString("Description"));
            invoiceModel.setOpenAmount(jLineObj.getString("OpenAmount"));
            invoiceModel.setTotalAmount(jLineObj.getString("TotalAmount"));
            invoiceModel.setInvoiceNumber(jLineObj.getString("InvoiceNumber"));
            invoiceModel.setType(jOriginalInvoiceObj.getString("Type"));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return invoiceModel;
    }

    /**
     * Gets the response json from a login and extracts the contact persons, status and label.
     * @param result response json string
     * @return a register model
     */
    public static RegisterModel parseLoginUser(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        JSONArray jCpArray = jOb.getJSONArray("ContactPersons");
        // OK
        RegisterModel registerModel = new RegisterModel();
        // This flag is true when there is more than one contact person.
        registerModel.setLastName(jCpArray.length() > 1);
        registerModel.setMail(jOb.getBoolean("IsAllowedToChangeMediaType"));
        // Existence is false only for the exact status "CustomerIdUnknown".
        registerModel.setExists(!jOb.getString("Status").equals("CustomerIdUnknown"));
        // add contract persons
        registerModel.contractPersons = new HashMap<String, String>();
        for (int i = 0; i < jCpArray.length(); i++) {
            JSONObject jCpObject = jCpArray.getJSONObject(i);
            // Contact persons are keyed by last name. Two persons with the same last name keep
            // only the last id.
            registerModel.contractPersons.put(
                    jCpObject.getString("LastName"),
                    jCpObject.getString("ContactPersonId"));

            // When there is exactly one contact person, it is also stored as the current user's id
            // and last name in the shared controllers. With several, the caller has to choose.
            if (jCpArray.length() == 1) {
                UserController.getInstance().setCpid(jCpObject.getString("ContactPersonId"));
                LoginController.getInstance().setLastname(jCpObject.getString("LastName"));
            }
        }

        // Get user type
        registerModel.setLabel(LabelEnum.getLabelType(jOb.getString("Label")));
        // Return
        return registerModel;
    }
    
    /**
     * Gets the user correspondence type.
     * @param result response json string
     * @return the corresponding labelType, otherwise a default consumer type
     */
    public static LabelEnum parseUserLabel(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        // Validate the JSON object
        if (jOb.has("data") && !jOb.isNull("data")) {
            // Creates JSON data object from string.
            JSONObject jObData = jOb.getJSONObject("data");
            // And businesspartners if possible
            if (jObData.has("businessPartners") && !jObData.isNull("businessPartners")) {
                // Creates JSON array
                JSONArray jArrayBpid = jObData.getJSONArray("businessPartners");
                // Get first element, if possible
                if (jArrayBpid.length() > 0) {
                    // Creates JSON object to validate
                    JSONObject jObBpid = jArrayBpid.getJSONObject(0);
                    // check if the label type is available
                    if (jObBpid.has("typeLabel") && !jObBpid.isNull("typeLabel")) {
                        // return found label
                        return LabelEnum.getLabelType(jObBpid.getString("typeLabel"));
                    }
                }
            }
        }
        // return default user type
        return LabelEnum.CONSUMER;
    }

    /**
     * Gets the loyalty information.
     * @param result response json string
     * @return the loyalty model, with status "None" when the status is empty
     * @throws JSONException the Json Exception
     */
    public static LoyaltyModel parseRequestLoyaltyInformation(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        // The whole object is mapped by Gson onto LoyaltyModel. The JSON keys must match that
        // class's field names.
        LoyaltyModel loyaltyModel = new Gson().fromJson(jOb.toString(), LoyaltyModel.class);
        // An empty status is normalised to "None", so callers never see an empty status string.
        if (loyaltyModel.getStatus().equals("")) {
            loyaltyModel.setStatus("None");
        }
        return loyaltyModel;
    }

    /**
     * Extract the user's mediatype.
     * @param result response json string
     * @return the mediatype
     * @throws JSONException the Json Exception
     */
    public static String parseFetchMediaType(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);

        // Validate the JSON object
        if (exists(jOb, "data")) {
            // validate if there is no data
            JSONObject jObData = jOb.getJSONObject("data");
            // Returns an empty string when "data" or "mediaType" is missing or null.
            if (exists(jObData, "mediaType")) {
                // return the mediatype
                return jObData.getString("mediaType");
            }
        }
        // return default user type
        return "";
    }

    /**
     * Extract the user's customer profile data.
     *
     * @param result response json string
     * @return the profile model
     * @throws JSONException the Json Exception
     */
    public static ProfileModel parseGetProfile(String result) throws JSONException {
        Log.d("JSONParser", "parseGetProfile result = " + result);
        // Get the main JSON object
        JSONObject jOb = new JSONObject(result);
        // Get the system specific type
        ProfileModel profilemodel = new ProfileModel();
        JSONArray jProfileArray = jOb.getJSONArray("ProfileItems");

        if (jOb.has("ProfileItems") && jProfileArray.length() > 0) {
            profilemodel.setEmpty(jProfileArray.length() == 0);
            // Check data in profileItems: 'property' and 'amount'
            for (int i = 0; i < jProfileArray.length(); i++) {
                JSONObject jProfileObject = jProfileArray.getJSONObject(i);

                // QuestionId is compared with Object.equals, so it only matches when the JSON
                // value is a string.
                if (jProfileObject.get("QuestionId").equals("BENCH04")) {
                    profilemodel.setPremissType(jProfileObject.getString("Value"));
                }
                else if (jProfileObject.get("QuestionId").equals("NG01")) {
                    // A value that does not parse as an integer falls back to 1 person.
                    try {
                        //first try get value
                        profilemodel.setPeople(Integer.parseInt(jProfileObject.getString("Value")));
                    } catch (Exception e) {
                        //if fails use default
                        profilemodel.setPeople(1);
                    }
                }
                else if (jProfileObject.get("QuestionId").equals("BENCH05")) {
                    // An empty build year is stored as -1. A non-numeric one is also stored as -1.
                    if (jProfileObject.getString("Value").length() == 0) {
                        profilemodel.setBuildYear(-1);
                    } else {
                        try {
                            profilemodel.setBuildYear(Integer.parseInt(jProfileObject.getString("Value")));
                        } catch (Exception e) {
                            profilemodel.setBuildYear(-1);
                        }
                    }
                }        
                else if (jProfileObject.get("QuestionId").equals("BENCH06")) {
                    // Square footage uses -1 as its "unknown" marker for both the empty and the
                    // unparseable case.
                    if (jProfileObject.getString("Value").length() == 0) {
                        profilemodel.setSquareFootage(-1);
                    } else {
                        try {
                            profilemodel.setSquareFootage(Integer.parseInt(jProfileObject.getString("Value")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            TrackingHelper.logException(e);
                            // conversion fail
                            profilemodel.setSquareFootage(-1);
                        }
                    }
                }
            }
        }

        return profilemodel;
    }

    /**
     * Extract the payment details.
     * @param result response json string
     * @return the paymentDetailsModel
     * @throws JSONException the Json Exception
     */
    public static PaymentDetailsModel parseRequestPaymentDetails(String result) throws JSONException {
        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);
        // Every payment field is required. A missing key throws JSONException to the caller.
        JSONObject jObData = jOb.getJSONObject("data");

        PaymentDetailsModel paymentDetailModel = new PaymentDetailsModel();
        paymentDetailModel.setIban(jObData.getString("iban"));
        paymentDetailModel.setIbanOut(jObData.getString("ibanOut"));
        paymentDetailModel.setBillingDate(jObData.getString("paymentDay"));
        paymentDetailModel.setPaymentMethod(jObData.getString("method"));
        paymentDetailModel.setOlaPaymentDay(jObData.getString("olaPaymentDay"));
        return paymentDetailModel;
    }

    /**
     * Gets the meter details from the response.
     * @param resourceInterface the resourceInterface
     * @param jMeterObject the JSON object holding the products
     * @return the meter type models, or null on a parse error
     */
    public static ArrayList<MeterTypeModel> parseMeterDetails(ResourceInterface resourceInterface, JSONObject jMeterObject) {
        // Configure the data
        ArrayList<MeterTypeModel> meterTypeModels = new ArrayList<MeterTypeModel>();
        // exception: handle in same place
        try {
            // Get products json
            JSONArray jProductArray = jMeterObject.getJSONArray("products");
            // Run for each product
            for (int i = 0; i < jProductArray.length(); i++) {
                // Create product object
                JSONObject jProductObj = jProductArray.getJSONObject(i);
                // Create meter model
                MeterTypeModel meterTypeModel = new MeterTypeModel();

                // add data from object (raw data for fetching the meterReadings)
                meterTypeModel.setType(jProductObj.getString("type").toUpperCase(Locale.getDefault()));
                meterTypeModel.setInstallation(jProductObj.getString("installation"));
                meterTypeModel.setSmartReader(jProductObj.getBoolean("smartMeter"));
                meterTypeModel.setEanCode(jProductObj.getString("eanCode"));
                meterTypeModel.setDeviceId(jProductObj.getString("deviceId"));

                // Get name (label)
				if (meterTypeModel.getType().equals("H")) {
                    meterTypeModel.setName(resourceInterface.getString(R.string.heat));
                } else if (meterTypeModel.getType().equals("G")) {
                    meterTypeModel.setName(resourceInterface.getString(R.string.gas));
                } else if (meterTypeModel.getType().equals("T")) {
                    meterTypeModel.setName(resourceInterface.getString(R.string.water));
                } else {
                    meterTypeModel.setName(resourceInterface.getString(R.string.electricity));
                }

                // A product with null "registers" is not added to the result at all.
                if (!jProductObj.isNull("registers")) {
                    for (int registerIndex = 0; registerIndex < jProductObj.getJSONArray("registers").length(); registerIndex++) {
                        JSONObject registerObj = jProductObj.getJSONArray("registers").getJSONObject(registerIndex);
                        MeterRegisterModel meterRegisterModel = new MeterRegisterModel();
                        meterRegisterModel.setNumber(registerObj.getString("number"));
                        meterRegisterModel.setPositionsAfterComma(registerObj.getInt("positionsAfterComma"));
                        meterRegisterModel.setPositionsBeforeComma(registerObj.getInt("positionsBeforeComma"));
                        meterRegisterModel.setReturnsupply(registerObj.getBoolean("returnSupply"));
                        meterRegisterModel.setType(registerObj.getString("type"));

                        // add register model to meter model
                        meterTypeModel.addRegister(meterRegisterModel);
                    }

                    // add meter model
                    meterTypeModels.add(meterTypeModel);
                }
            }
        } catch (JSONException e) {
	        e.printStackTrace();
            TrackingHelper.logException(e);
			// Any JSON error discards all meters parsed so far. Callers must handle a null return,
			// which is distinct from an empty list.
			meterTypeModels = null;
		}
        // Return meter models
        return meterTypeModels;
    }


    /**
     * Gets all current contracts active/non-active.
     * @param resourceInterface the resourceInterface
     * @param jSenseObject the JSON object holding the products
     * @return the contracts
     */
    public static ArrayList<Contract> parseContracts(ResourceInterface resourceInterface, JSONObject jSenseObject) {
        // Configure the data
        ArrayList<Contract> contracts = new ArrayList<Contract>();
        // exception: handle in same place
        try {
            // Get contract json
            JSONArray jProductsArray = jSenseObject.getJSONArray("Products");
            // Run for each contract
            for (int i = 0; i < jProductsArray.length(); i++) {
                // Each contract has its own try block. A malformed product is logged and skipped,
                // and the rest still parse.
                try {
                    // Create contract object
                    JSONObject jContractObj = jProductsArray.getJSONObject(i);
                    // Get commodity
                    String commodity = jContractObj.getString("Commodity");

                    // Get rates json
                    JSONArray jRatesArray = jContractObj.getJSONArray("Rates");
                    // Create model and add entries to it
                    Contract contract = new Contract();

                    // add universal recurring elements
                    contract.setProductName(jContractObj.getString("ProductName"));
                    // Only the exact status "Actief" marks the contract active. Any other text,
                    // including a different case, counts as inactive.
                    contract.setActive(jContractObj.getString("Status").equals("Actief"));
                    contract.setDurationVisual(buildDuration(resourceInterface, jContractObj.getString("ContractDuration")));
                    contract.setDurationRaw(jContractObj.getString("ContractDuration"));
                    contract.setStartDate(jContractObj.getString("ContractStartDate"));
                    contract.setEndDate(jContractObj.getString("ContractEndDate"));
                    // The general tariff fields always come from the first rate line. An empty
                    // Rates array throws here, and the contract is skipped.
                    contract.setFixedCost(jRatesArray.getJSONObject(0).getString("TariffFixedCharge"));
                    contract.setTariffDelivery(jRatesArray.getJSONObject(0).getString("TariffDelivery"));
                    contract.setTariffTotal(jRatesArray.getJSONObject(0).getString("TotalTariff"));

                    // Some are empty
                    try {
                        contract.setEnergyTax(jRatesArray.getJSONObject(0).getString("EnergyTax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TrackingHelper.logException(e);
                    }

                    // add contract based on commodity
                    if (commodity.equals("E")) {
                        contract.setProduct(Product.ELECTRICITY);
                        contract.setTaxRefund(jContractObj.getString("TaxRefund"));

                        // A single rate line means a normal contract. With two or more lines, the
                        // first line's TariffType decides between night and evening.
                        if (jRatesArray.length() == 1) {
                            contract.setContinueType(Contract.CONTINUE.NORMAL);
                        } else {
                            if (jRatesArray.getJSONObject(0).getString("TariffType").contains("Nachtactieftarief")) {
                                contract.setContinueType(Contract.CONTINUE.NIGHT);
                            } else {
                                contract.setContinueType(Contract.CONTINUE.EVENING);
                            }
                            // the high and low rates may come in any order
                            for (int j = 0; j < jRatesArray.length(); j++) {
                                Log.d(TAG, "parseContracts: j " + j);
                                JSONObject jRateArrayObject = jRatesArray.getJSONObject(j);
                                // Rate lines are matched by their exact TariffSort text. A line
                                // matching neither text is ignored, so the high or low fields stay
                                // unset.
                                if (jRateArrayObject.getString("TariffSort").equals("E VERBRUIK HOOG")) {
                                    contract.setDeliveryHigh(jRateArrayObject.getString("TariffDelivery"));
                                    contract.setDeliveryHighTotal(jRateArrayObject.getString("TotalTariff"));
                                } else if (jRateArrayObject.getString("TariffSort").equals("E VERBRUIK LAAG")) {
                                    contract.setDeliveryLow(jRateArrayObject.getString("TariffDelivery"));
                                    contract.setDeliveryLowTotal(jRateArrayObject.getString("TotalTariff"));
                                }
                            }
                        }

                    } else if (commodity.equals("G")) {
                        contract.setProduct(Product.GAS);
                        contract.setRegion(jContractObj.getString("GasRegionCharge"));
                        // Only the first two characters of the profile code are kept. A code
                        // shorter than two characters throws, and the whole contract is skipped.
                        contract.setRegionName(jContractObj.getString("ProfileCodeCommercial").substring(0, 2));
                        contract.setRegionTitle(" (" + resourceInterface.getString(R.string.contract_region) + " " + jContractObj.getString("GasRegion") + ")");
                    } else if (commodity.equals("H")) {
                        contract.setProduct(Product.HEAT);
                    } else if (commodity.equals("T")) {
                        contract.setProduct(Product.WATER);
                    }

                    // Add contract to list
                    contracts.add(contract);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                    // no continue success
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // no continue to success
        }
        // Return contracts
        return contracts;
    }

    /**
     * Gets the rebuild products from response.
     * @param result Response json string
     * @return the rebuild products model
     */
    public static ProductPortfolio parseRebuildProducts(String result) {
        // Configure the data
        ProductPortfolio productPortfolio = new ProductPortfolio();
        // exception: handle in same place
        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(result);

            JSONObject jOb1 = jOb.getJSONObject("data");
            // The yearly total is only set when it is present and non-null. Otherwise the
            // portfolio keeps its default.
            if (jOb1.has("totalYearlyCosts") && !jOb1.isNull("totalYearlyCosts")) {
                double totalYearlyCost = jOb.getJSONObject("data").getDouble("totalYearlyCosts");
                productPortfolio.setTotalYearlyCost(NumberFormatHelper.FormatToDecimal(totalYearlyCost, 2));
            }

            // add payment costs
            if (jOb1.has("paymentCosts") && !jOb1.isNull("paymentCosts")) {
                JSONObject jPaymentCostsObject = jOb1.getJSONObject("paymentCosts");
                ContractTariff paymentCosts = new ContractTariff();
                if (jPaymentCostsObject.has("volume")) {
                    paymentCosts.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jPaymentCostsObject.getInt("volume"), 0)));
                }
                if (jPaymentCostsObject.has("tariffTotal")) {
                    paymentCosts.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jPaymentCostsObject.getDouble("tariffTotal"), 2));
                }
                if (jPaymentCostsObject.has("total")) {
                    paymentCosts.setTotal(NumberFormatHelper.FormatToDecimal(jPaymentCostsObject.getDouble("total"), 2));
                }
                productPortfolio.setPaymentCosts(paymentCosts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // no continue to success
        }

        // Add rebuild NBL
        productPortfolio.setNblModel(parseRebuildNBL(result));

        // Add rebuild contracts
        productPortfolio.setContracts(parseRebuildContracts(result));

        // Return products
        return productPortfolio;
    }

    /**
     * Gets the rebuild NBL (korting) info from response.
     * @param result Response json string
     * @return the rebuild NBL model
     */
    private static NBLModel parseRebuildNBL(String result) {
        // exception: handle in same place
        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(result);

            // Validate the JSON object
            if (!jOb.has("data") || jOb.isNull("data")
                || !jOb.getJSONObject("data").has("contractBanner") || jOb.getJSONObject("data").isNull("contractBanner")) {
                return null;
            }

            // create new NBL model
            NBLModel nblModel = new NBLModel();

            // Otherwise still ok
            JSONObject jOb2 = jOb.getJSONObject("data").getJSONObject("contractBanner");

            // Get type
            NBLEnum nblEnum = NBLEnum.getNBLType(jOb2.getString("banner"));
            // A banner without substitution data yields null rather than a partly filled model.
            // The banner type is read first, so a missing "banner" key throws and also ends in
            // null.
            if (!jOb2.has("substitutionData") || jOb2.isNull("substitutionData")) {
                return null;
            }

            // Get substitution data
            JSONObject jOb3 = jOb2.getJSONObject("substitutionData");

            // add enum
            nblModel.setNblType(nblEnum);

            // add date
            if (!jOb3.isNull("nextNblDiscountDate")) {
                nblModel.setDate(jOb3.getString("nextNblDiscountDate"));
            }

            // add percentage
            if (!jOb3.isNull("currentNblDiscount")) {
                nblModel.setPercentage(jOb3.getInt("currentNblDiscount"));
            }

            // percentage next (only in period)
            if (!jOb3.isNull("nextNblDiscount")) {
                nblModel.setPercentageNext(jOb3.getInt("nextNblDiscount"));
            }

            // add percentage max (25%)
            nblModel.setPercentageMax(25);

            // return NBL
            return nblModel;

        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // no continue to success
        }

        // Return nbl
        return null;
    }

    /**
     * Gets all current contracts active/non-active.
     * @param result Response json string
     * @return the contracts
     */
    private static ArrayList<ContractRebuild> parseRebuildContracts(String result) {
        // Configure the data
        ArrayList<ContractRebuild> contracts = new ArrayList<ContractRebuild>();
        // exception: handle in same place
        try {
            // Creates JSONObject from string.
            JSONObject jOb = new JSONObject(result);

            // JSONArray representing the productPortfolio
            JSONArray jArrayProducts = new JSONArray();
            // Validate the JSON object
            if (jOb.has("data") && !jOb.isNull("data")) {
                // Creates JSON data object from string.
                JSONObject jObData = jOb.getJSONObject("data");
                if (jObData.has("contractProducts") && !jObData.isNull("contractProducts")) {
                    jArrayProducts = jObData.getJSONArray("contractProducts");
                }
            }
            
            // Run for each product
            for (int i = 0; i < jArrayProducts.length(); i++) {
                // exception: handle product simple
                try {
                    // Create productPortfolio object
                    JSONObject jProductsObj = jArrayProducts.getJSONObject(i);

                    // delivery & delivery high low
                    ArrayList<ContractTariff> deliveryModelList = new ArrayList<ContractTariff>();
                    ArrayList<ContractTariff> deliveryHighLowList = new ArrayList<ContractTariff>();

                    // Validate productPortfolios
                    if (jProductsObj != null) {
                        // Create contract model
                        ContractRebuild contractRebuild = new ContractRebuild();

                        // Add commodity
                        if (jProductsObj.has("commodity")) {
                            contractRebuild.setCommodity(Product.getByJSONString(jProductsObj.getString("commodity")));
                        }
                        
                        // Add contract duration (out of defined tariffs)
                        if (jProductsObj.has("contractDuration")) {
                            contractRebuild.setDuration(jProductsObj.getString("contractDuration"));
                        }
                        
                        // Add end date
                        if (jProductsObj.has("contractEndDate")) {
                            contractRebuild.setEndDate(jProductsObj.getString("contractEndDate"));
                        }

                        // Get product from productPortfolio
                        if (jProductsObj.has("product")) {
                            // fetch the product
                            JSONObject jProductObj = jProductsObj.getJSONObject("product");

                            // Add tariff type
                            if (jProductObj.has("tariffType")) {
                                contractRebuild.setTariffType(TariffTypeEnum.getTariffType(jProductObj.getString("tariffType")));
                            }

                            // Add profile
                            if (jProductObj.has("profile")) {
                                contractRebuild.setProfile(jProductObj.getString("profile"));
                            }

                            // Add gas region
                            if (jProductObj.has("gasRegion")) {
                                contractRebuild.setGasRegion(jProductObj.getString("gasRegion"));
                            }

                            // Add grid description
                            if (jProductObj.has("gridDescription")) {
                                // Only the plain text "m3" is replaced with the superscript form.
                                // Every occurrence in the description is replaced.
                                contractRebuild.setGridDescription(jProductObj.getString("gridDescription").replace("m3", "m³"));
                            }

                            // Get yearlycosts json
                            if (jProductObj.has("yearlyCosts") && !jProductObj.isNull("yearlyCosts")) {
                                JSONObject jYearlyCostsObj = jProductObj.getJSONObject("yearlyCosts");

                                // fixed charges
                                if (jYearlyCostsObj.has("fixedCharge") && !jYearlyCostsObj.isNull("fixedCharge")) {
                                    // create new object
                                    JSONObject jFixedCharge = jYearlyCostsObj.getJSONObject("fixedCharge");

                                    // create/fill model
                                    ContractTariff fixedCharge = new ContractTariff();
                                    if (jFixedCharge.has("monthlyTotal")) {
                                        fixedCharge.setMonthlyTotal(String.valueOf(NumberFormatHelper.FormatToDecimal(jFixedCharge.getDouble("monthlyTotal"), 2)));
                                    }
                                    if (jFixedCharge.has("volume")) {
                                        fixedCharge.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jFixedCharge.getInt("volume"), 0)));
                                    }
                                    if (jFixedCharge.has("tariffDelivery") && !jFixedCharge.isNull("tariffDelivery")) {
                                        fixedCharge.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jFixedCharge.getDouble("tariffDelivery"), 2));
                                    }
                                    if (jFixedCharge.has("tariffTax") && !jFixedCharge.isNull("tariffTax")) {
                                        fixedCharge.setTariffTax(NumberFormatHelper.FormatToDecimal(jFixedCharge.getDouble("tariffTax"), 2));
                                    }
                                    if (jFixedCharge.has("tariffTotal") && !jFixedCharge.isNull("tariffTotal")) {
                                        // Tariff totals keep 6 decimals while monetary totals keep
                                        // 2. These precisions are set per field throughout this
                                        // method, so changing one should follow the same pattern.
                                        fixedCharge.setTariffTotal(NumberFormatHelper.FormatToDecimal(jFixedCharge.getDouble("tariffTotal"), 6));
                                    }
                                    if (jFixedCharge.has("yearlyTotal") && !jFixedCharge.isNull("yearlyTotal")) {
                                        fixedCharge.setTotal(NumberFormatHelper.FormatToDecimal(jFixedCharge.getDouble("yearlyTotal"), 2));
                                    }

                                    // add model to productPortfolio
                                    contractRebuild.setFixedCharge(fixedCharge);
                                }

                                // grid operator costs
                                if (jYearlyCostsObj.has("gridOperatorCosts") && !jYearlyCostsObj.isNull("gridOperatorCosts")) {
                                    // create new object
                                    JSONObject jGridOperatorCosts = jYearlyCostsObj.getJSONObject("gridOperatorCosts");

                                    // create/fill model
                                    ContractTariff gridOperatorCosts = new ContractTariff();
                                    if (exists(jGridOperatorCosts, "monthlyTotal")) {
                                        gridOperatorCosts.setMonthlyTotal(String.valueOf(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getDouble("monthlyTotal"), 2)));
                                    }
                                    if (exists(jGridOperatorCosts, "volume")) {
                                        gridOperatorCosts.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getInt("volume"), 0)));
                                    }
                                    if (exists(jGridOperatorCosts, "tariffDelivery")) {
                                        gridOperatorCosts.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getDouble("tariffDelivery"), 2));
                                    }
                                    if (exists(jGridOperatorCosts, "tariffTax")) {
                                        gridOperatorCosts.setTariffTax(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getDouble("tariffTax"), 2));
                                    }
                                    if (exists(jGridOperatorCosts, "tariffTotal")) {
                                        gridOperatorCosts.setTariffTotal(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getDouble("tariffTotal"), 6));
                                    }
                                    if (exists(jGridOperatorCosts, "yearlyTotal")) {
                                        gridOperatorCosts.setTotal(NumberFormatHelper.FormatToDecimal(jGridOperatorCosts.getDouble("yearlyTotal"), 2));
                                    }

                                    // add model to productPortfolio
                                    contractRebuild.setGridOperatorCosts(gridOperatorCosts);
                                }

                                // tax reduction (electricity)
                                if (jYearlyCostsObj.has("taxRefund") && !jYearlyCostsObj.isNull("taxRefund")) {
                                    // create new object
                                    JSONObject jTaxReduction = jYearlyCostsObj.getJSONObject("taxRefund");

                                    // create/fill model
                                    ContractTariff taxReduction = new ContractTariff();
                                    if (jTaxReduction.has("monthlyTotal")) {
                                        taxReduction.setMonthlyTotal(String.valueOf(NumberFormatHelper.FormatToDecimal(jTaxReduction.getDouble("monthlyTotal"), 2)));
                                    }
                                    if (jTaxReduction.has("volume") && !jTaxReduction.isNull("volume")) {
                                        taxReduction.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jTaxReduction.getInt("volume"), 0)));
                                    }
                                    if (jTaxReduction.has("tariffDelivery") && !jTaxReduction.isNull("tariffDelivery")) {
                                        taxReduction.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jTaxReduction.getDouble("tariffDelivery"), 2));
                                    }
                                    if (jTaxReduction.has("tariffTax") && !jTaxReduction.isNull("tariffTax")) {
                                        taxReduction.setTariffTax(NumberFormatHelper.FormatToDecimal(jTaxReduction.getDouble("tariffTax"), 2));
                                    }
                                    if (jTaxReduction.has("tariffTotal") && !jTaxReduction.isNull("tariffTotal")) {
                                        taxReduction.setTariffTotal(NumberFormatHelper.FormatToDecimal(jTaxReduction.getDouble("tariffTotal"), 6));
                                    }
                                    if (jTaxReduction.has("yearlyTotal") && !jTaxReduction.isNull("yearlyTotal")) {
                                        taxReduction.setTotal(NumberFormatHelper.FormatToDecimal(jTaxReduction.getDouble("yearlyTotal"), 2));
                                    }

                                    // add model to productPortfolio
                                    contractRebuild.setTaxRefund(taxReduction);
                                }

                                // tax back delivery bonus
                                if (jYearlyCostsObj.has("backDeliveryBonus") && !jYearlyCostsObj.isNull("backDeliveryBonus")) {
                                    // create new object
                                    JSONObject jBackDeliveryBonusCosts = jYearlyCostsObj.getJSONObject("backDeliveryBonus");

                                    // create/fill model
                                    ContractTariff backDeliveryBonusCosts = new ContractTariff();
                                    if (jBackDeliveryBonusCosts.has("volume")) {
                                        backDeliveryBonusCosts.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jBackDeliveryBonusCosts.getInt("volume"), 0)));
                                    }
                                    if (jBackDeliveryBonusCosts.has("tariffDelivery")) {
                                        backDeliveryBonusCosts.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jBackDeliveryBonusCosts.getDouble("tariffDelivery"), 2));
                                    }
                                    if (jBackDeliveryBonusCosts.has("tariffTax")) {
                                        backDeliveryBonusCosts.setTariffTax(NumberFormatHelper.FormatToDecimal(jBackDeliveryBonusCosts.getDouble("tariffTax"), 2));
                                    }
                                    if (jBackDeliveryBonusCosts.has("tariffTotal")) {
                                        backDeliveryBonusCosts.setTariffTotal(NumberFormatHelper.FormatToDecimal(jBackDeliveryBonusCosts.getDouble("tariffTotal"), 6));
                                    }
                                    if (jBackDeliveryBonusCosts.has("total")) {
                                        backDeliveryBonusCosts.setTotal(NumberFormatHelper.FormatToDecimal(jBackDeliveryBonusCosts.getDouble("total"), 2));
                                    }

                                    // add model to productPortfolio
                                    contractRebuild.setBackDeliveryBonus(backDeliveryBonusCosts);
                                }

                                // delivery (electricity low/normal)
                                if (jYearlyCostsObj.has("delivery") && !jYearlyCostsObj.isNull("delivery")) {
                                    // create new object
                                    JSONArray jDeliveryArray = jYearlyCostsObj.getJSONArray("delivery");

                                    // Run for each delivery low / normal
                                    for (int j = 0; j < jDeliveryArray.length(); j++) {
                                        // create/fill model
                                        ContractTariff delivery = new ContractTariff();

                                        // create new object
                                        JSONObject jDeliveryNOrLObject = jDeliveryArray.getJSONObject(j);

                                        // add high option to model
                                        if (jDeliveryNOrLObject.has("isHigh") && !jDeliveryNOrLObject.isNull("isHigh")) {
                                            delivery.setHigh(jDeliveryNOrLObject.getBoolean("isHigh"));
                                        }

                                        if (jDeliveryNOrLObject.has("volume") && !jDeliveryNOrLObject.isNull("volume")) {
                                            delivery.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getInt("volume"), 0)));
                                        }

                                        // add Volume from option to model
                                        if (jDeliveryNOrLObject.has("volumeFrom") && !jDeliveryNOrLObject.isNull("volumeFrom")) {
                                            delivery.setVolumeFrom(String.valueOf(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getInt("volumeFrom"), 0)));
                                        }

                                        // add Volume to option to model
                                        if (jDeliveryNOrLObject.has("volumeTo") && !jDeliveryNOrLObject.isNull("volumeTo")) {
                                            delivery.setVolumeTo(String.valueOf(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getInt("volumeTo"), 0)));

                                        }

                                        // add tariffDelivery option to model
                                        if (jDeliveryNOrLObject.has("tariffDelivery") && !jDeliveryNOrLObject.isNull("tariffDelivery")) {
                                            // Delivery tariffs keep 6 decimals, unlike the 2 used
                                            // for the fixed-charge delivery tariff.
                                            delivery.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getDouble("tariffDelivery"), 6));
                                        }

                                        // add tariffTax option to model
                                        if (jDeliveryNOrLObject.has("tariffTax") && !jDeliveryNOrLObject.isNull("tariffTax")) {
                                            delivery.setTariffTax(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getDouble("tariffTax"), 6));
                                        }

                                        // add tariffTotal option to model
                                        if (jDeliveryNOrLObject.has("tariffTotal") && !jDeliveryNOrLObject.isNull("tariffTotal")) {
                                            delivery.setTariffTotal(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getDouble("tariffTotal"), 6));
                                        }

                                        // add total option to model
                                        if (jDeliveryNOrLObject.has("total") && !jDeliveryNOrLObject.isNull("total")) {
                                            delivery.setTotal(NumberFormatHelper.FormatToDecimal(jDeliveryNOrLObject.getDouble("total"), 2));
                                        }

                                        // add model to productPortfolio
                                        deliveryModelList.add(delivery);
                                    }
                                }

                                // delivery (electricity high low)
                                if (jYearlyCostsObj.has("deliveryHighLow") && !jYearlyCostsObj.isNull("deliveryHighLow")) {
                                    // create new object
                                    JSONArray jHighLowArray = jYearlyCostsObj.getJSONArray("deliveryHighLow");

                                    // Run for each delivery high / low
                                    for (int j = 0; j < jHighLowArray.length(); j++) {
                                        // create/fill model
                                        ContractTariff deliveryHighLow = new ContractTariff();

                                        // create new object
                                        JSONObject jHighLowObject = jHighLowArray.getJSONObject(j);

                                        // add high option to model
                                        if (jHighLowObject.has("isHigh") && !jHighLowObject.isNull("isHigh")) {
                                            deliveryHighLow.setHigh(jHighLowObject.getBoolean("isHigh"));
                                        }

                                        // add Volume option to model
                                        if (jHighLowObject.has("volume") && !jHighLowObject.isNull("volume")) {
                                            deliveryHighLow.setVolume(String.valueOf(NumberFormatHelper.FormatToDecimal(jHighLowObject.getInt("volume"), 0)));
                                        }

                                        // add Volume from option to model
                                        if (jHighLowObject.has("volumeFrom") && !jHighLowObject.isNull("volumeFrom")) {
                                            deliveryHighLow.setVolumeFrom(String.valueOf(NumberFormatHelper.FormatToDecimal(jHighLowObject.getInt("volumeFrom"), 0)));
                                        }

                                        // add Volume to option to model
                                        if (jHighLowObject.has("volumeTo") && !jHighLowObject.isNull("volumeTo")) {
                                            deliveryHighLow.setVolumeTo(String.valueOf(NumberFormatHelper.FormatToDecimal(jHighLowObject.getInt("volumeTo"), 0)));
                                        }

                                        // add tariffDelivery option to model
                                        if (jHighLowObject.has("tariffDelivery") && !jHighLowObject.isNull("tariffDelivery")) {
                                            deliveryHighLow.setTariffDelivery(NumberFormatHelper.FormatToDecimal(jHighLowObject.getDouble("tariffDelivery"), 6));
                                        }

                                        // add tariffTax option to model
                                        if (jHighLowObject.has("tariffTax") && !jHighLowObject.isNull("tariffTax")) {
                                            deliveryHighLow.setTariffTax(NumberFormatHelper.FormatToDecimal(jHighLowObject.getDouble("tariffTax"), 6));
                                        }

                                        // add tariffTotal option to model
                                        if (jHighLowObject.has("tariffTotal") && !jHighLowObject.isNull("tariffTotal")) {
                                            deliveryHighLow.setTariffTotal(NumberFormatHelper.FormatToDecimal(jHighLowObject.getDouble("tariffTotal"), 6));
                                        }

                                        // add total option to model
                                        if (jHighLowObject.has("total") && !jHighLowObject.isNull("total")) {
                                            deliveryHighLow.setTotal(NumberFormatHelper.FormatToDecimal(jHighLowObject.getDouble("total"), 2));
                                        }

                                        // add model to productPortfolio
                                        deliveryHighLowList.add(deliveryHighLow);
                                    }
                                }

                                // Get subTotalConsumption json
                                if (jYearlyCostsObj.has("subTotalConsumption")) {
                                    contractRebuild.setSubTotalConsumption(NumberFormatHelper.FormatToDecimal(jYearlyCostsObj.getDouble("subTotalConsumption"), 2));
                                }

                                // Get subTotalNonConsumption json
                                if (jYearlyCostsObj.has("subTotalNonConsumption")) {
                                    contractRebuild.setSubTotalNonConsumption(NumberFormatHelper.FormatToDecimal(jYearlyCostsObj.getDouble("subTotalNonConsumption"), 2));
                                }

                                // Get yearlyCosts: total
                                if (jYearlyCostsObj.has("total")) {
                                    contractRebuild.setTotal(NumberFormatHelper.FormatToDecimal(jYearlyCostsObj.getDouble("total"), 2));
                                }
                            }

                            // add delivery
                            contractRebuild.setDelivery(deliveryModelList);

                            // add delivery high low
                            contractRebuild.setDeliveryHighLow(deliveryHighLowList);
                        }
                        // Add contract to list
                        contracts.add(contractRebuild);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                    // no continue to success
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // no continue to success
        }
        // Return contracts
        return contracts;
    }

    /**
     * Gets the meterReadings from given json, this method is mainly used to get the meters from the profile method.
     * because the profile-method already get this meter-data to set the profile. No matters if not all meters are available.
     * @param jer the original JsonObject
     * @return the list with meter readings
     * @throws Exception the JSON exception
     */
    public static ArrayList<MeterReadingModel> createListOfMeterReadings(JSONObject jer) throws Exception {
        // Configure the data
        ArrayList<MeterReadingModel> meters = new ArrayList<>();
        // Get JSON Array into new object
        if (jer.has("meterReadingsData")) {
            // Create json obj
            JSONObject jMeterReadingsDataObj = jer.getJSONObject("meterReadingsData");
            // Check if found
            if (jMeterReadingsDataObj.has("meterReadings")) {
                JSONArray meterReadingsArray = jMeterReadingsDataObj.getJSONArray("meterReadings");
                // Run for from meter
                for (int i = 0; i < meterReadingsArray.length(); i++) {
                    // Get the meter from json array
                    JSONObject meterObject = meterReadingsArray.getJSONObject(i);
                    // create meter
                    MeterReadingModel meterEntry = new MeterReadingModel();
                
                    // unpack json things
                    if (meterObject.has("deviceId")) {
                        // Single quotes are stripped from these text fields before they are
                        // stored.
                        meterEntry.setDeviceId(meterObject.getString("deviceId").replace("'", ""));
                    }
                    if (meterObject.has("source")) {
                        meterEntry.setSource(meterObject.getString("source").replace("'", ""));
                    }
                    if (meterObject.has("annotation") && !meterObject.isNull("annotation")) {
                        meterEntry.setAnnotation(meterObject.getString("annotation").replace("'", ""));
                    }
                    if (meterObject.has("commodity")) {
                        meterEntry.setCommodity(meterObject.getString("commodity"));
                    }
                    if (meterObject.has("discontinued")) {
                        meterEntry.setDiscontinued(meterObject.getBoolean("discontinued"));
                    }
                    if (meterObject.has("registerNumber")) {
                        meterEntry.setMeterId(meterObject.getString("registerNumber"));
                    }
                    if (meterObject.has("meterReadingId")) {
                        meterEntry.setId(meterObject.getLong("meterReadingId"));
                    }
                    // Get the register value and add to meter
                    if (meterObject.has("registerValue")) {
                        meterEntry.setReading(meterObject.getDouble("registerValue"));
                    }
                    // Get the register date, if possible
                    if (meterObject.has("registerDate")) {
                        // The date is stored converted from "yyyy-MM-dd" to "dd-MM-yyyy", for
                        // example "2020-03-15" becomes "15-03-2020".
                        meterEntry.setDate(DateHelper.parseFromFormatToFormat("yyyy-MM-dd","dd-MM-yyyy",meterObject.getString("registerDate")));
                    }
                    if (meterObject.has("eanCode")) {
                        meterEntry.setEancode(meterObject.getString("eanCode"));
                    }

                    // and edit the object a bit (to make it compatable with the meterReadingController)
                    meterEntry.setType(meterEntry.getCommodity() + meterEntry.getMeterId());

                    // meter type not empty
                    if (meterEntry.getType() != null && !meterEntry.getType().equals("")) {
                        // get register and check if found
                        MeterRegisterModel registerModel = MeterController.getInstance().getRegister(meterEntry);
                        // Readings whose register is unknown to MeterController are dropped. The
                        // returned list can therefore be shorter than the JSON array, or empty.
                        if (registerModel != null) {
                            // add to list
                            meters.add(meterEntry);
                        }
                    }
                }
                // order meters
                Collections.sort(meters, new MeterComparator());
                // Make the readings descending order
                Collections.reverse(meters);
            }
        }
        // return generated list
        return meters;
    }

    /*
     * ROL Parsing
     */

    /**
     * Gets the static token response json and extract the token.
     * @param result Response json string
     * @return a string with the value from the response.
     */
    public static String parseStaticToken(String result) {
        // return the token from response
        String staticToken = "";
        try {
            // Decode the staticToken
            staticToken = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Remove headings
        staticToken = staticToken.replace("wrap_access_token=", "");
        // Everything from the expiry parameter onward is cut off. If the marker is absent, split
        // returns the whole string as element 0, so the token stays unchanged.
        staticToken = staticToken.split("&wrap_access_token_expires_in=")[0];
        // ok
        return ("" + staticToken);
    }

    /*
     * HOME Parsing
     */

    /**
     * Gets the contract holder personal data.
     * @param result response json string
     * @param userModel userdata model
     * @return updated user model data
     * @throws JSONException the JSON exception
     */
    public static UserModel parseRequestUserPersonalData(String result, UserModel userModel) throws JSONException {
        // create object
        JSONObject jOb = new JSONObject(result);

        // commercials
        if (exists(jOb, "data")) {
            // get data json object
            JSONObject jDataObj = jOb.getJSONObject("data");

            // add data from json object
            if (exists(jDataObj, "companyName")) {
                userModel.setCompanyName(jDataObj.getString("companyName"));
            }
            if (exists(jDataObj, "contactPerson")) {
                userModel.setContactPerson(jDataObj.getString("contactPerson"));
            }
            if (exists(jDataObj, "kvkNumber")) {
                userModel.setKVKNumber(jDataObj.getString("kvkNumber"));
            }
            // private
            if (exists(jDataObj, "name")) {
               userModel.setName(jDataObj.getString("name"));
            }
            if (exists(jDataObj, "gender")) {
                userModel.setGender(jDataObj.getString("gender"));
            }
            if (exists(jDataObj, "birthDate")) {
                userModel.setBirthdate(DateHelper.parseFromFormatToFormat("yyyy-MM-dd","dd-MM-yyyy",jDataObj.getString("birthDate")));
            }
            if (exists(jDataObj, "phoneNumber1")) {
                userModel.setPhonenumberLandline(jDataObj.getString("phoneNumber1").replace("+31", ""));
            }
            if (exists(jDataObj, "phoneNumber2")) {
                userModel.setPhonenumberMobile(jDataObj.getString("phoneNumber2").replace("+31", ""));
            }
        }

        // return updated userModel
        return userModel;
    }

    /**
     * Gets the contract holder data informations like masterkeys.
     * @param result response json string
     * @return a new IDS model
     * @throws JSONException the JSON exception
     */
    public static Ids parseRequestMasterkeys(String result) throws JSONException {
        // create object
        JSONObject jOb = new JSONObject(result);
        // create new ids model
        Ids ids = new Ids();

        // commercials
        if (exists(jOb, "ContractAccountId")) {
            // Only the first id of a comma-separated list is kept. For example, "123,456" stores
            // "123". A value without a comma is kept whole.
            ids.setCaid(jOb.getString("ContractAccountId").split(",")[0]);
        }
        if (exists(jOb, "ContactPersonId")) {
            ids.setCpid(jOb.getString("ContactPersonId").split(",")[0]);
        }
        if (exists(jOb, "BusinessPartnerId")) {
            ids.setBpid(jOb.getString("BusinessPartnerId").split(",")[0]);
        }

        // return updated idsModel
        return ids;
    }

    /**
     * Gets the contract holder duration of a product.
     * @param resourceInterface the resourceInterface
     * @param dateInitiatedDateEnd the contract duration in years
     * @return the duration
     */
    private static String buildDuration(ResourceInterface resourceInterface, String dateInitiatedDateEnd) {
        // The checks run in order. The empty string and "999" are tested before parsing, so
        // neither reaches Integer.parseInt. Any other non-numeric value throws
        // NumberFormatException, which the JSONException handlers in parseContracts do not catch.
        if (
            dateInitiatedDateEnd.equals("") ||
            dateInitiatedDateEnd.equals("999") ||
            Integer.parseInt(dateInitiatedDateEnd) == 0) {
            return resourceInterface.getString(R.string.contract_unitimited_time);
        } else {
            // For example, "3" gives "3 " followed by the year resource string. "0" and "999"
            // never reach here.
            int duration = Integer.parseInt(dateInitiatedDateEnd);
            return duration + " " + resourceInterface.getString(R.string.contract_year);
        }
    }

    /**
     * Splits a usage list into two lists at the given index.
     * @param usageModelList the list to split
     * @param splitIndex the index where the second list starts
     * @return the two lists
     */
    public static ArrayList<UsageModelList> seperate2Years(UsageModelList usageModelList, int splitIndex) {
        UsageModelList firstList = new UsageModelList();
        UsageModelList secondList = new UsageModelList();
        for (int i = 0; i < usageModelList.size(); i++) {
            if (i < splitIndex) {
                firstList.add(usageModelList.get(i));
            } else {
                secondList.add(usageModelList.get(i));
            }
        }
        ArrayList<UsageModelList> years = new ArrayList<>();
        years.add(firstList);
        years.add(secondList);
        return years;
    }

    /*
     * CCC Extra
     */

    /**
     * Gets the NBL status and, when active, its reduction details.
     * @param result response json string
     * @return the NBL model
     * @throws JSONException the JSON exception
     */
    public static NBLModel parseGetNBL(String result) throws JSONException {
        NBLModel nblModel = new NBLModel();
        JSONObject jNBLObject = new JSONObject(result);
        String status = jNBLObject.getString("StatusString");
        // Any status other than the four listed leaves active at the model's default.
        switch (status) {
        case "Undefined":
            nblModel.setActive(false);
            break;
        case "NotApplicable":
            nblModel.setActive(false);
            break;
        case "GrowingReduction":
            nblModel.setActive(true);
            break;
        case "MaxReduction":
            nblModel.setActive(true);
            break;
        }
        // this request did return something we can use
        if (nblModel.isActive()) {
            nblModel.setDate(jNBLObject.getString("NextReductionDate"));
            nblModel.setPercentage((int) jNBLObject.getDouble("ReductionPercentage"));
            nblModel.setPercentageNext((int) jNBLObject.getDouble("NextReductionPercentage"));
            nblModel.setPercentageMax((int) jNBLObject.getDouble("PromisedMaximalReduction"));
        }
        return nblModel;
    }

    /**
     * Extract the user's current contract information.
     * @param result response json string
     * @param termijnbedragModel the model to fill, or null to create a new one
     * @return the contract model
     * @throws JSONException the Json Exception
     */
    public static TermijnbedragModel parseRequestCurrent(String result, TermijnbedragModel termijnbedragModel) throws JSONException {
        // create termijnbedrag
        if (termijnbedragModel == null) {
            termijnbedragModel = new TermijnbedragModel();
        }

        // Creates JSONObject from string.
        JSONObject jOb = new JSONObject(result);

        // Validate JSObject
        if (!exists(jOb, "data")) {
            // Set 'no budget payment plan'
            termijnbedragModel.setHasBudgetBillingplan(false);
        } else {
            // Creates JSONObject from string.
            JSONObject jObData = jOb.getJSONObject("data");

            // Validate the JSON object (only if this needs additional data)
            if (exists(jObData, "amount")) {
                // small values
                double lowerLimitValue = 0;

                // get current price
                double current = jObData.getDouble("amount");

                // get data from the data array
                if (exists(jObData, "period")) {
                    termijnbedragModel.setFrequency(jObData.getString("period"));
                }
                if (exists(jObData, "startDate")) {
                    termijnbedragModel.setStartDate(jObData.getString("startDate"));
                }
                if (exists(jObData, "endDate")) {
                    termijnbedragModel.setEndDate(jObData.getString("endDate"));
                }
                if (exists(jObData, "fixed")) {
                    termijnbedragModel.setFixed(jObData.getBoolean("fixed"));
                }

                // Creates JSONObject from string.
                if (exists(jOb, "rules")) {
                    JSONObject jObRules = jOb.getJSONObject("rules");
                    // default parameters
                    if (exists(jObRules, "lowerLimit")) {
                        lowerLimitValue = jObRules.getDouble("lowerLimit");
                    }
                    if (exists(jObRules, "upperLimit")) {
                        termijnbedragModel.setRealUpperLimit(jObRules.getDouble("upperLimit"));
                    }

                    // Calculate settings and add to model
                    double lowerLimit = Math.max(lowerLimitValue, 0);
                    double currentPrice = Math.max(current, 0);

                    // add to model
                    termijnbedragModel.setCurrentValue(currentPrice);
                    termijnbedragModel.setLowerLimit(lowerLimit);
                    // The upper limit is double the current amount after clamping. For example, a
                    // current amount of 85.0 gives an upper limit of 170.0. A negative amount is
                    // clamped to 0 first, so it gives an upper limit of 0.
                    termijnbedragModel.setUpperLimit(currentPrice * 2);

                    // Set 'wel budget payment plan'
                    termijnbedragModel.setHasBudgetBillingplan(true);
                } else {
                    // Set 'no budget payment plan'
                    termijnbedragModel.setHasBudgetBillingplan(false);
                }

            } else {
                // Set 'no budget payment plan'
                termijnbedragModel.setHasBudgetBillingplan(false);
            }
        }
        // return model
        return termijnbedragModel;
    }

    /*
     * Generic methods
     */

    /**
     * Checks if the key exists and is not null in the JSON object.
     * @param jsonObject the observed JSONObject
     * @param key the key to the variable
     * @return boolean (true if variable is not null and exists in object, false otherwise)
     */
    private static boolean exists(JSONObject jsonObject, String key) {
        // A key that is present with a JSON null value counts as absent.
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }}
