/*
 * Static helpers that build org.json request bodies from app models and session state, and turn
 * server JSON responses back into models or maps. Several builders read shared state from
 * singleton controllers: UserController supplies contract and partner ids, and MeterController and
 * TermijnbedragController supply current readings, meter types and advice. Those controllers must
 * be filled before these builders are called. Some methods catch JSONException, log it and return
 * what they built so far; others declare it for the caller. Three builders convert client dates
 * from dd-MM-yyyy to the server's yyyy-MM-dd.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.model.ntm.AdviceMeterReadingModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONCreator {

    private static final String TAG = "JSONCreator";

    /**
     * Parses a notifications response into MessageModels, one per element of the Notifications
     * array, in array order. Each element's SubstitutionData object supplies the Gson-mapped
     * fields, and Name and Sequence come from the element itself. On a JSONException the stack
     * trace is printed and the messages parsed before the failure are returned, so a malformed
     * response gives a partial or empty list rather than an exception.
     */
    public static ArrayList<MessageModel> createMessagesFromJson(String jsonString) {
        ArrayList<MessageModel> mLs = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray ar = json.getJSONArray("Notifications");
            for (int i = 0; i < ar.length(); i++) {
                JSONObject record = ar.getJSONObject(i);

                JSONObject sb = record.getJSONObject("SubstitutionData");

                MessageModel m = new Gson().fromJson(sb.toString(), MessageModel.class);
                m.setName(record.getString("Name"));
                m.setSequence(record.getInt("Sequence"));

                // The raw ModificationDate is kept unless removing its leading zero leaves
                // nothing. In that case the current month and year, also stripped of a leading
                // zero, is used instead, so a blank date still shows something.
                String date = sb.getString("ModificationDate");
                m.setDate(date);
                String zeroString = DateHelper.removeZeroInFront(date);
                if (zeroString == null || zeroString.equals("")) {
                    m.setDate(DateHelper.removeZeroInFront(DateHelper.getMonthNumberAndYear(new DateTime())));
                }

                mLs.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mLs;
    }

    /**
     * Builds the advice-determination body by matching the in-memory current meter readings
     * against the advice readings held by TermijnbedragController. readingDate must be in
     * dd-MM-yyyy form and is written as yyyy-MM-dd into every emitted reading. JSONException from
     * put propagates to the caller.
     */
    public static JSONObject createNTMAdviceDeterminePost(String readingDate) throws JSONException {
        SimpleDateFormat dateFormatFrom = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            // If parsing fails, the exception is logged and date stays null.
            date = dateFormatFrom.parse(readingDate);
        } catch (ParseException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }

        HashMap<String, MeterReadingModel> meterReadingSet = MeterController.getInstance().getCurrentMeterReadingSet();
        ArrayList<AdviceMeterReadingModel> adviceReadings = TermijnbedragController.getInstance().getNTMAdvice().getMeterReadings();

        ArrayList<MeterTypeModel> meterTypes = MeterController.getInstance().getMeterTypes();
        JSONObject json = new JSONObject();

        JSONArray meterArray = new JSONArray();
        // Every reading is tested against every advice reading and every meter type, so the work
        // grows with the product of the three sizes. One reading is emitted more than once if
        // several meter types pass the test.
        for (String key : meterReadingSet.keySet()) {
            MeterReadingModel model = meterReadingSet.get(key);
            for (AdviceMeterReadingModel adviceModel : adviceReadings) {
                for (MeterTypeModel meterTypeModel : meterTypes) {

                    // A match needs four things: the advice meter id inside the type's device id,
                    // equal EAN codes, a product type equal to the commodity, and the advice
                    // register equal to the reading's meter id as an integer. Because &&
                    // short-circuits, parseInt runs only after the first three hold. A non-numeric
                    // meter id then throws NumberFormatException out of this method.
                    if (meterTypeModel.getDeviceId().contains(adviceModel.getMeterId())
                            && model.getEancode().equals(meterTypeModel.getEanCode())
                            && adviceModel.getProductType().equals(model.getCommodity())
                            && adviceModel.getRegister() == Integer.parseInt((model.getMeterId()))) {
                        JSONObject meterObject = new JSONObject();

                        meterObject.put("meterId", adviceModel.getMeterId());
                        meterObject.put("register", adviceModel.getRegister());
                        meterObject.put("reading", model.getReading());
                        meterObject.put("readingDate", dateFormatTo.format(date));

                        meterArray.put(meterObject);
                    }
                }
            }
        }

        json.put("contractAccountId", UserController.getInstance().getCaid());
        json.put("meterReadings", meterArray);

        return json;
    }

    /**
     * Builds the meter-reading validation body for one meter type: caller identity from
     * UserController, the type's commodity and EAN, and one register entry per reading of the same
     * commodity. Readings of other commodities are skipped, so Registers is empty when none match.
     * A JSONException is logged and the partly filled object is returned.
     */
    public static JSONObject createMeterReadingValue(MeterTypeModel meterTypeModel, Context context, ArrayList<MeterReadingModel> meterReadings) {
        JSONObject json = new JSONObject();

        try {
            json.put("ContractAccountId", UserController.getInstance().getCaid());
            json.put("BusinessPartnerId", UserController.getInstance().getBpid());
            json.put("UserName", UserController.getInstance().getUser().getUsername());
            json.put("Commodity", meterTypeModel.getType());
            json.put("Eancode", meterTypeModel.getEanCode());
            json.put("EANCodeGridOperator", "");
            json.put("DeviceId", "");

            JSONArray registersArray = new JSONArray();

            for (MeterReadingModel meterReadingModel : meterReadings) {
                if (!meterTypeModel.getType().equals(meterReadingModel.getCommodity())) {
                    continue;
                }

                JSONObject registerObject = new JSONObject();

                // The register Id is "00" plus the second character of the reading's type, so type
                // "X2" gives "002"; a type shorter than two characters throws
                // StringIndexOutOfBoundsException.
                registerObject.put("Id", "00" + meterReadingModel.getType().charAt(1));
                registerObject.put("Type", "");
                // The client date is passed with its dd-MM-yyyy pattern for DateHelper to convert
                // to the server form.
                registerObject.put("Date", DateHelper.parseClientDateToServerDate(meterReadingModel.getDate(), "dd-MM-yyyy"));
                registerObject.put("MeterValue", meterReadingModel.getReading());

                registersArray.put(registerObject);
            }
            json.put("Registers", registersArray);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }

        return json;
    }

    /**
     * Parses a validation response into entries keyed by commodity plus register Id. Each value
     * holds IsValid, the two limits, MeterValue and a Product label. An existing map is added to,
     * with same-key entries replaced, so results for several commodities collect in one ordered
     * map; null starts a fresh map. An empty Registers array throws a plain Exception to the
     * caller, while a JSONException is only logged and the map is returned as it stands.
     */
    public static LinkedHashMap<String, HashMap<String, Object>> createMeterValueResponse(String jsonString, ArrayList<MeterTypeModel> meterTypeModels, LinkedHashMap<String, HashMap<String, Object>> list) throws Exception {

        if (list == null) {
            list = new LinkedHashMap<>();
        }

        try {
            JSONObject json = new JSONObject(jsonString);


            JSONArray registers = json.getJSONArray("Registers");

            if (registers.length() == 0) {
                throw new Exception();
            }

            for (int i = 0; i < registers.length(); i++) {
                JSONObject register = registers.getJSONObject(i);

                HashMap<String, Object> map = new HashMap<>();
                // Example: Commodity "E" and Id "001" give key "E001".
                String key = json.getString("Commodity") + register.getString("Id");

                map.put("IsValid", register.get("IsValid"));

                map.put("LowerLimit", register.get("LowerLimit"));
                map.put("UpperLimit", register.get("UpperLimit"));
                map.put("MeterValue", register.get("MeterValue"));
                // The label is the name of the meter type whose type equals the key's first
                // character, then " telwerk", then the Id with every "00" removed, so Id "001"
                // ends in " telwerk1". getMeterTypeForList returns null when no type matches, so
                // meterTypeModels must cover every commodity in the response.
                map.put("Product", getMeterTypeForList(key, meterTypeModels).getName() + " telwerk" + register.getString("Id").replace("00", ""));

                list.put(key, map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return list;
    }

    /**
     * Wraps one reading in a single-element array for posting. The date is converted from
     * dd-MM-yyyy to yyyy-MM-dd. Source defaults to "App", and deviceId falls back to the device id
     * of the meter type that MeterController finds for the reading.
     */
    public static JSONArray prepareMeterReadingValueForPost(MeterReadingModel model) throws JSONException {
        JSONArray out = new JSONArray();

        JSONObject json = new JSONObject();

        json.put("annotation", model.getAnnotation());
        json.put("commodity", model.getCommodity());
        json.put("discontinued", model.getDiscontinued());
        json.put("registerNumber", model.getMeterId());
        json.put("registerValue", model.getReading());
        json.put("registerDate", DateHelper.parseFromFormatToFormat("dd-MM-yyyy", "yyyy-MM-dd", model.getDate()));
        if (model.getSource() != null) {
            json.put("source", model.getSource());
        } else {
            json.put("source", "App");
        }
        if (model.getDeviceId() != null) {
            json.put("deviceId", model.getDeviceId());
        } else {
            json.put("deviceId", MeterController.getInstance().getMeterType(model).getDeviceId());
        }
        // meterReadingId and eancode are sent only for a reading with a positive id; otherwise
        // both are left out of the body.
        if (model.getId() > 0) {
            json.put("meterReadingId", model.getId());
            json.put("eancode", model.getEancode());
        }

        out.put(json);

        return out;
    }

    /**
     * Returns the first meter type whose type equals the key's first character, or null when none
     * matches; an empty key throws StringIndexOutOfBoundsException.
     */
    private static MeterTypeModel getMeterTypeForList(String type, ArrayList<MeterTypeModel> meterTypeModels) {
        String key = Character.toString(type.charAt(0));

        for (MeterTypeModel model : meterTypeModels) {
            if (model.getType().equals(key)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Reads a server address object into a correspondence AddressModel. getString throws
     * JSONException if any of the six keys is missing, so the whole conversion fails rather than
     * giving a partial model.
     */
    public static AddressModel createRequestAddressDataError(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        AddressModel model = new AddressModel();

        model.setType("correspondence");
        model.setCity(json.getString("City"));
        model.setCountry(json.getString("Country"));

        model.setHousenumber(json.getString("HouseNumber"));
        model.setAddition(json.getString("HouseNumberExtension"));
        model.setStreet(json.getString("Street"));
        model.setPostcode(json.getString("ZipCode"));

        return model;
    }

    /**
     * Nests the contact address under data.contactAddress, taking every field from
     * newAddressModel.
     */
    public static JSONObject createPostAddressData(UserModel mUser, AddressModel addressModel, AddressModel newAddressModel) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject address = new JSONObject();

        address.put("street", newAddressModel.getStreet());
        address.put("houseNumber", newAddressModel.getHousenumber());
        address.put("houseNumberExtension", newAddressModel.getAddition());
        address.put("postalCode", newAddressModel.getPostcode());
        address.put("city", newAddressModel.getCity());
        address.put("country", newAddressModel.getCountry());

        address.put("countryCode", newAddressModel.getCountryCode());

        address.put("isPostBox", newAddressModel.isPostBoxStatus());
        address.put("postBox", newAddressModel.getPostBox());
        address.put("startDate", newAddressModel.getStartDate());
        address.put("status", newAddressModel.getStatus());
        address.put("isResidential", newAddressModel.isResidential());

        data.put("contactAddress", address);
        json.put("data", data);

        return json;
    }

    /**
     * Puts the user's contract, account, label and username at the top level with the old and new
     * addresses side by side, using capitalised keys, unlike createPostAddressData.
     */
    public static JSONObject createPostAddressDataVIP(UserModel mUser, AddressModel addressModel, AddressModel newAddressModel) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("ContractAccountId", mUser.getContractNumber());
        json.put("BusinessPartnerId", mUser.getAccountNumber());
        json.put("Label", mUser.getLabel());
        json.put("UserName", mUser.getUsername());

        JSONObject oldAddress = new JSONObject();

        oldAddress.put("Street", addressModel.getStreet());
        oldAddress.put("HouseNumber", addressModel.getHousenumber());
        oldAddress.put("HouseNumberExtension", addressModel.getAddition());
        oldAddress.put("PostalCode", addressModel.getPostcode());
        oldAddress.put("City", addressModel.getCity());
        oldAddress.put("Country", addressModel.getCountry());

        json.put("OldCorrespondenceAddress", oldAddress);

        JSONObject newAddress = new JSONObject();

        newAddress.put("Street", newAddressModel.getStreet());
        newAddress.put("HouseNumber", newAddressModel.getHousenumber());
        newAddress.put("HouseNumberExtension", newAddressModel.getAddition());
        newAddress.put("PostalCode", newAddressModel.getPostcode());
        newAddress.put("City", newAddressModel.getCity());
        newAddress.put("Country", newAddressModel.getCountry());

        json.put("NewCorrespondenceAddress", newAddress);

        return json;
    }

    /**
     * The addition comes before the house number in the parameter list, so callers must pass them
     * in that order.
     */
    public static JSONObject createGetAddress(String housenumberAddition, String housenumber, String postalCode) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("HouseNumber", housenumber);
        json.put("HouseNumberExtension", housenumberAddition);
        json.put("PostalCode", postalCode);

        return json;
    }

    public static JSONObject createSendFeedback(String text) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("Feedback_text", text);

        return json;
    }

    public static JSONObject createIAMRegistration(String nuonid, String email, String zipCode, String houseNumber, String mediatype) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("email", email);
        json.put("businessPartnerId", nuonid);
        json.put("zipCode", zipCode);
        json.put("houseNumber", houseNumber);
        json.put("mediatype", mediatype);

        return json;
    }

    public static JSONObject createIAMConfirmRegistration(String password) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("password", password);

        return json;
    }

    /**
     * The password's bytes, in the platform default charset, go through LoginController.encodeHex,
     * and that result is sent as a String in place of the plain password.
     */
    public static JSONObject createPerformRegistration(String lastName, String mediaType, String password) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("LastName", lastName);
        json.put("MediaType", mediaType);
        json.put("Password", new String(LoginController.encodeHex(password.getBytes())));

        return json;
    }

    public static JSONObject createIsPremissAddressValid(String houseNumber, String postalCode) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("HouseNumber", houseNumber);
        // The house number extension is always sent empty here.
        json.put("HouseNumberExtension", "");
        json.put("PostalCode", postalCode);

        return json;
    }

    public static JSONObject createPostMediaType(String mediaType) throws JSONException {

        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        // The incoming string is mapped to a MediaType and back, so the body carries the enum's
        // own string form rather than the caller's text.
        data.put("mediaType", MediaType.getMediaTypeString(MediaType.getMediaType(mediaType)));
        json.put("data", data);

        return json;
    }

    /**
     * Every value in the data object is read from oldDetails.
     */
    public static JSONObject createPostPaymentData(PaymentDetailsModel oldDetails, PaymentDetailsModel newDetails) throws JSONException {

        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        data.put("iban", oldDetails.getIban());
        data.put("ibanOut", oldDetails.getIbanOut());
        data.put("paymentDay", oldDetails.getBillingDate());
        data.put("method", oldDetails.getPaymentMethod());
        data.put("olaPaymentDay", oldDetails.getOlaPaymentDay());

        json.put("data", data);

        return json;
    }

    /**
     * Builds the profile body from four question items plus the contract account id. Each item
     * takes its own timestamp from Calendar.getInstance in yyyyMMdd HH:mm:ss form, so items built
     * across a second boundary can differ by one second. Numeric answers are sent as decimal
     * strings through %d.
     */
    public static JSONObject createPostProfile(ProfileModel profileModel) throws JSONException {

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        JSONObject premiss = new JSONObject();

        premiss.put("QuestionId", "BENCH04");
        premiss.put("AnswerDate", DateHelper.parseFromDateObjectToFormat(Calendar.getInstance().getTime(), "yyyyMMdd HH:mm:ss"));
        premiss.put("Question", "Property type (Apartment, corner house, ...)");
        premiss.put("Value", profileModel.getPremissType());

        array.put(premiss);

        JSONObject people = new JSONObject();

        people.put("QuestionId", "NG01");
        people.put("AnswerDate", DateHelper.parseFromDateObjectToFormat(Calendar.getInstance().getTime(), "yyyyMMdd HH:mm:ss"));
        people.put("Question", "Population of the house");
        people.put("Value", String.format("%d", profileModel.getPeople()));

        array.put(people);

        JSONObject sqr = new JSONObject();

        sqr.put("QuestionId", "BENCH06");
        sqr.put("AnswerDate", DateHelper.parseFromDateObjectToFormat(Calendar.getInstance().getTime(), "yyyyMMdd HH:mm:ss"));
        sqr.put("Question", "Size of house in m2");
        sqr.put("Value", String.format("%d", profileModel.getSquareFootage()));

        array.put(sqr);

        JSONObject build = new JSONObject();

        build.put("QuestionId", "BENCH05");
        build.put("AnswerDate", DateHelper.parseFromDateObjectToFormat(Calendar.getInstance().getTime(), "yyyyMMdd HH:mm:ss"));
        build.put("Question", "Construction year of house");
        build.put("Value", String.format("%d", profileModel.getBuildYear()));

        array.put(build);

        json.put("ProfileItems", array);
        json.put("ContractAccountId", UserController.getInstance().getCaid());

        return json;
    }

    /**
     * The amount sent is the difference argument rather than a model value; period, both dates and
     * fixed come from termijnbedragModel.
     */
    public static JSONObject createPostTermijnBedrag(int difference, TermijnbedragModel termijnbedragModel) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        data.put("amount", difference);
        data.put("period", termijnbedragModel.getFrequency());
        data.put("startDate", termijnbedragModel.getStartDate());
        data.put("endDate", termijnbedragModel.getEndDate());
        data.put("fixed", termijnbedragModel.isFixed());

        json.put("data", data);

        return json;
    }

    public static JSONObject createPostUserPersonalData(String gender, String phone, String phone2, String birthDate, UserModel user) throws JSONException {
        JSONObject json = new JSONObject();

        JSONObject data = new JSONObject();

        data.put("business", user.isBusiness());
        data.put("companyName", user.getCompanyName());
        // contactPerson and name are both filled from user.getName().
        data.put("contactPerson", user.getName());
        data.put("kvkNumber", user.getKVKNumber());
        data.put("name", user.getName());
        data.put("gender", gender);
        data.put("birthDate", DateHelper.parseFromFormatToFormat("dd-MM-yyyy", "yyyy-MM-dd", birthDate));
        // A null or empty phone becomes ""; otherwise its first character is replaced by "+310",
        // so "0123456789" becomes "+310123456789".
        data.put("phoneNumber1", (phone == null || phone.equals("")) ? "" : "+310" + phone.substring(1));
        data.put("phoneNumber2", (phone2 == null || phone2.equals("")) ? "" : "+310" + phone2.substring(1));

        json.put("data", data);

        return json;
    }

    public static JSONObject createEmailPasswordBody(String email, String password) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("username", email);
        json.put("password", password);
        return json;
    }

    /**
     * If put fails, the error is logged and an empty object is returned instead of throwing.
     */
    public static JSONObject createAppInit(int versionCode) throws JSONException {

        JSONObject json = new JSONObject();
        try {
            json.put("VersionCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            json = new JSONObject();
        }
        return json;
    }
}
