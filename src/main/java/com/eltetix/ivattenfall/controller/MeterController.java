/*
 * Keeps one shared controller that turns the user's product JSON into meter type and register
 * models, builds and edits the current meter reading set the user fills in, checks readings
 * against stored neighbouring readings, and sends readings to and from the API. All data lives in
 * the DataService singleton, except the history callback and the history loading status, which are
 * held here. Entries in a current set are keyed by the meter type letter followed by the register
 * number, such as "E1". The same joined key is how readings are matched back to their
 * MeterTypeModel and MeterRegisterModel. parseMeterDetails has to run first, because the set
 * builders, lookups and validation all read the meter types it stores. Uploads finish later
 * through callbacks; a successful post or edit replaces the local copy, reloads the history and,
 * outside the advice flow, clears the current set.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.MeterControllerCallback;
import com.eltetix.ivattenfall.controller.callback.MeterHistoryControllerCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterRegisterModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.EditMeterReadingTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMeterReadingTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RemoveMeterReadingsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMeterHistoryTransportModel;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeterController {

    private final static String TAG = "MeterController";

    /**
     * The single listener for history results; setMeterHistoryCallback replaces it rather than
     * adding another, and it may be null, so every use checks for null first.
     */
    private MeterHistoryControllerCallback historyCallback;
    /**
     * Null until the first requestMeterHistory call, then IS_LOADING until that request's callback
     * sets SUCCESS or FAILED.
     */
    private LoadingStatus loadingStatusMeterHistory;

    /**
     * Created lazily by getInstance. resetController sets it back to null, so the next getInstance
     * builds a fresh controller with no history callback and no loading status.
     */
    private static MeterController instance;

    private MeterController() {
    }

    public static void resetController() {
        instance = null;
    }

    /**
     * Creates the instance on first use, or on the first use after resetController; every other
     * call returns the same object.
     */
    public static MeterController getInstance() {
        if (instance == null) {
            instance = new MeterController();
        }

        return instance;
    }

    /**
     * Method to parse the meter details
     */
    public boolean parseMeterDetails(Context context, JSONObject jObj) {
        // The whole list is built before anything is stored, so a JSONException part-way through
        // leaves DataService's previous meter types untouched and the method returns false.
        ArrayList<MeterTypeModel> mtModelList = new ArrayList<>();

        try {

            // Each product needs Type, Installation, SmartMeter, EanCode, DeviceId and a Registers
            // array. getString, getBoolean and getInt throw JSONException when a key is missing or
            // has the wrong type, and that aborts the whole parse rather than skipping the one
            // product.
            JSONArray meterType = jObj.getJSONArray("Products");

            for (int x = 0; x < meterType.length(); x++) {
                JSONObject meterTypeJObj = meterType.getJSONObject(x);
                MeterTypeModel mtModel = new MeterTypeModel();
                // The type is upper-cased, so the "H"/"G"/"T" checks below and the later
                // type-plus-register keys all compare in one case; for example "g" becomes "G".
                mtModel.setType(meterTypeJObj.getString("Type").toUpperCase(Locale.getDefault()));
                mtModel.setInstallation(meterTypeJObj.getString("Installation"));
                mtModel.setSmartReader(meterTypeJObj.getBoolean("SmartMeter"));
                mtModel.setEanCode(meterTypeJObj.getString("EanCode"));
                mtModel.setDeviceId(meterTypeJObj.getString("DeviceId"));

                // Only H, G and T get their own names. Every other letter, including "E" and any
                // unknown type, falls through to the electricity name.
                if (mtModel.getType().equals("H")) {
                    mtModel.setName(context.getString(R.string.heat));
                } else if (mtModel.getType().equals("G")) {
                    mtModel.setName(context.getString(R.string.gas));
                } else if (mtModel.getType().equals("T")) {
                    mtModel.setName(context.getString(R.string.water));
                } else {
                    mtModel.setName(context.getString(R.string.electricity));
                }

                // The Registers array is read from the product again on each pass. Each register
                // becomes a MeterRegisterModel attached to its type, and the same missing-key rule
                // applies to Number, PositionsAfterComma, PositionsBeforeComma, ReturnSupply and
                // Type.
                for (int y = 0; y < meterTypeJObj.getJSONArray("Registers").length(); y++) {

                    JSONObject meterRegisterJObj = meterTypeJObj.getJSONArray("Registers").getJSONObject(y);
                    MeterRegisterModel mrModel = new MeterRegisterModel();
                    mrModel.setNumber(meterRegisterJObj.getString("Number"));
                    mrModel.setPositionsAfterComma(meterRegisterJObj.getInt("PositionsAfterComma"));
                    mrModel.setPositionsBeforeComma(meterRegisterJObj.getInt("PositionsBeforeComma"));
                    mrModel.setReturnsupply(meterRegisterJObj.getBoolean("ReturnSupply"));
                    mrModel.setType(meterRegisterJObj.getString("Type"));
                    mtModel.addRegister(mrModel);
                }
                mtModelList.add(mtModel);
            }

            // Reached only after every product has parsed. An empty Products array stores an empty
            // list and still returns true.
            DataService.getInstance().setMeterTypes(mtModelList);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            return false;
        }
    }

    /**
     * Method to get the image file, used for making shots
     */
    public File getImageFile(Context context, String date, String description) {
        // Combines the dated folder from getPictureDir, which creates it if it is absent, with the
        // name from getImageFileName. File.toString drops the trailing separator that
        // getPictureDir builds, which is why "/" is added again here.
        File fileDirectory = getPictureDir(context, date);
        return new File(fileDirectory.toString() + "/" + getImageFileName(context, description));
    }

    /**
     * Method to get the image file name
     */
    public String getImageFileName(Context context, String description) {
        // A null description falls back to the current timestamp, so unnamed shots get a
        // time-based name; otherwise the description is used as is, so "E1" gives "E1.jpg".
        if (description == null) {
            description = getCurrentDate(context);
        }

        return description + ".jpg";
    }

    /**
     * Method to get current date
     */
    public String getCurrentDate(Context context) {
        DateFormat formatDateTime;
        // The pattern comes from a string resource and is applied in the device locale at the
        // moment of the call, so two calls within the pattern's smallest unit return the same
        // name.
        formatDateTime = new SimpleDateFormat(context.getString(R.string.date_format_picture_file), Locale.getDefault());
        return formatDateTime.format(Calendar.getInstance().getTime());

    }

    /**
     * Method to get the picture directory
     */
    public File getPictureDir(Context context, String date) {
        String directory;
        File magicdirectory;

        // From API level 9 the public Pictures directory is used; below that, the root of external
        // storage is used. The folder resource string is joined directly after the base path, so
        // it must start with its own separator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            directory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    + context.getString(R.string.meter_readings_folder)
                    + date
                    + "/";
        } else {
            directory = Environment.getExternalStorageDirectory() +
                    context.getString(R.string.meter_readings_folder)
                    + date + "/";
        }
        // The folder path always ends in "/"; File keeps the path without that trailing separator.
        magicdirectory = new File(directory);

        // The result of mkdirs is not checked, so callers get the path back whether or not the
        // folder could be created.
        if (!magicdirectory.exists()) {
            magicdirectory.mkdirs();
        }

        return magicdirectory;
    }

    /**
     * Method to get all the meter readings
     */
    public ArrayList<MeterReadingModel> getMeterReadings() {
        // Hands back DataService's list directly; this method makes no copy.
        return DataService.getInstance().getMeterReadings();
    }

    /**
     *
     * Method to get all the meter readings for a certain date
     */
    public ArrayList<MeterReadingModel> getMeterReadingSet(String date) {
        // Dates are compared as exact strings, so the caller's date must be written in the same
        // text form as the stored readings; a differently padded day or month finds nothing.
        ArrayList<MeterReadingModel> mrModelList = DataService.getInstance().getMeterReadings();
        ArrayList<MeterReadingModel> meterReadingSet = new ArrayList<>();

        for (MeterReadingModel meterReadingModel : mrModelList) {
            if (meterReadingModel.getDate().equals(date)) {
                meterReadingSet.add(meterReadingModel);
            }
        }

        return meterReadingSet;
    }

    /**
     * Method to set the current meter reading set
     */
    public LinkedHashMap<String, MeterReadingModel> setCurrentMeterReadingSet(
            ArrayList<MeterReadingModel> currentSet) {
        // Insertion order is kept, so the result lists readings in meter-type order and then
        // register order, as parsed. Readings whose key matches no known register are dropped.
        LinkedHashMap<String, MeterReadingModel> mrSet = new LinkedHashMap<>();

        ArrayList<MeterTypeModel> mtModelList = DataService.getInstance().getMeterTypes();

        for (MeterTypeModel mtModel : mtModelList) {
            for (MeterRegisterModel mrModel : mtModel.getRegisters()) {

                // Every reading in currentSet whose key equals this register's key is put into the
                // map; if several share a key, the last one in the list wins.
                for (MeterReadingModel mModel : currentSet) {
                    if (mModel.getType().equals(mtModel.getType() + mrModel.getNumber())) {
                        mrSet.put(mModel.getType(), mModel);
                    }
                }

                // A register with no reading gets an empty placeholder that carries the key, the
                // commodity letter and the register number, so every register always has an entry.
                // Unlike createCurrentMeterReadingSet, no EAN code is set here.
                if (mrSet.get(mtModel.getType() + mrModel.getNumber()) == null) {
                    MeterReadingModel mrModel1 = new MeterReadingModel();
                    mrModel1.setType(mtModel.getType() + mrModel.getNumber());
                    mrModel1.setCommodity(mtModel.getType());
                    mrModel1.setMeterId(mrModel.getNumber());
                    mrSet.put(mrModel1.getType(), mrModel1);
                }
            }
        }

        // The built map becomes DataService's current set and is also returned to the caller.
        DataService.getInstance().setCurrentMeterReadingSet(mrSet);

        return mrSet;
    }

    /**
     * Method to get the current meter reading set
     */
    public HashMap<String, MeterReadingModel> getCurrentMeterReadingSet() {
        return DataService.getInstance().getCurrentMeterReadingSet();
    }

    /**
     * Method to set current meter reading set
     */
    public void setCurrentMeterReadingSet(HashMap<String, MeterReadingModel> currentSet) {
        // Copied into a new LinkedHashMap whose order follows the passed map's iteration order. A
        // plain HashMap passed in therefore loses the product order.
        DataService.getInstance().setCurrentMeterReadingSet(new LinkedHashMap<>(currentSet));
    }

    /**
     * Method to create empty current meter reading set
     */
    public HashMap<String, MeterReadingModel> createCurrentMeterReadingSet() {
        // Replaces any current set with one empty reading per register of every meter type. For
        // example, type "E" with registers "1" and "2" gives keys "E1" and "E2", each carrying the
        // type's EAN code.
        LinkedHashMap<String, MeterReadingModel> mrSet = new LinkedHashMap<>();

        for (MeterTypeModel mtModel : DataService.getInstance().getMeterTypes()) {
            for (MeterRegisterModel mrModel : mtModel.getRegisters()) {
                MeterReadingModel mrModel1 = new MeterReadingModel();
                mrModel1.setType(mtModel.getType() + mrModel.getNumber());
                mrModel1.setCommodity(mtModel.getType());
                mrModel1.setMeterId(mrModel.getNumber());
                mrModel1.setEancode(mtModel.getEanCode());
                mrSet.put(mrModel1.getType(), mrModel1);
            }
        }

        DataService.getInstance().setCurrentMeterReadingSet(mrSet);
        return mrSet;
    }

    /**
     * Method to update the date of the current meter reading set
     */
    public void updateDateForCurrentMeterReadingSet(String date) {
        DataService.getInstance().updateDateForCurrentMeterReadingSet(date);
    }

    /**
     * Method to get the meter types for this user
     */
    public ArrayList<MeterTypeModel> getMeterTypes() {
        return DataService.getInstance().getMeterTypes();
    }

    /**
     * Method to check if this user has a meter for the certain type
     */
    public boolean hasMeterType(final String type) {
        // Exact, case-sensitive match against the type letters, which parseMeterDetails stores
        // upper-cased, so a lower-case query finds nothing.
        boolean hasMeter = false;

        ArrayList<MeterTypeModel> mtModelList = DataService.getInstance().getMeterTypes();

        for (MeterTypeModel mtModel : mtModelList) {
            if (mtModel.getType().equals(type)) {
                hasMeter = true;
                break;
            }
        }

        return hasMeter;
    }

    /**
     * Overload with a listener that ignores both outcomes. The post and edit success paths use it
     * to reload history after a change.
     */
    public void requestMeterHistory(final ResourceInterface context, final ForbiddenCallback forbiddenCallback) {
        requestMeterHistory(context, new StatusListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed(String message) {

            }
        }, forbiddenCallback);
    }

    /**
     * Method to get the meter history from the API
     */
    public void requestMeterHistory(final ResourceInterface context, final StatusListener statusListener, final ForbiddenCallback forbiddenCallback) {

        // Set before the request goes out, so getLoadingStatusMeterHistory reports loading until
        // one of the callbacks below runs.
        loadingStatusMeterHistory = LoadingStatus.IS_LOADING;

        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(statusListener);

        RequestMeterHistoryTransportModel requestMeterHistoryTransportModel = new RequestMeterHistoryTransportModel();
        requestMeterHistoryTransportModel.ids = UserController.getInstance().getIds();
        requestMeterHistoryTransportModel.context = context;
        requestMeterHistoryTransportModel.forbiddenCallback = forbiddenCallback;
        requestMeterHistoryTransportModel.baseUrl = context.getString(R.string.ntm_api_url);
        requestMeterHistoryTransportModel.responseCallback = new RequestMeterHistoryTransportModel.ResponseCallback() {
            @Override
            public void success(ArrayList<MeterReadingModel> mrModelList) {
                // The catch also covers exceptions thrown by gotMeterHistory or
                // statusListener.success. In that case the status flips to FAILED after SUCCESS
                // was set, and the listeners can receive a failure after part of the success path
                // has run.
                try {
                    DataService.getInstance().setMeterReadings(mrModelList);
                    loadingStatusMeterHistory = LoadingStatus.SUCCESS;
                    if (historyCallback != null) {
                        historyCallback.gotMeterHistory(DataService.getInstance().getMeterReadings());
                    }
                    if (statusListener != null) {
                        statusListener.success();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                    loadingStatusMeterHistory = LoadingStatus.FAILED;
                    if (historyCallback != null) {
                        historyCallback.onError("json exception");
                    }
                    if (statusListener != null) {
                        // A storing or notifying error reports an empty message to the status
                        // listener, while a request failure below reports null.
                        statusListener.failed("");
                    }
                }
            }

            @Override
            public void failed(String message) {
                // On a request failure the history callback gets the server's message, but the
                // status listener gets null.
                loadingStatusMeterHistory = LoadingStatus.FAILED;
                if (historyCallback != null) {
                    historyCallback.onError(message);
                }
                if (statusListener != null) {
                    statusListener.failed(null);
                }
            }
        };

        // The request is asynchronous; this method returns before either callback runs.
        DataService.getInstance().requestMeterHistory(requestMeterHistoryTransportModel);
    }

    /**
     * Result of validateMeterReading: EMPTY for a zero reading, LOW or HIGH when FormValidator
     * rejects the value against the neighbouring readings, otherwise VALID.
     */
    public enum ValidationStatus {
        VALID,
        EMPTY,
        LOW,
        HIGH
    }

    /**
     * Method to validate the meter reading
     */
    public ValidationStatus validateMeterReading(MeterReadingModel mrModel) {
        // When the date is null or there is no earlier reading of the same key, the default is
        // kept as the lower bound; likewise Double.MAX_VALUE is kept as the upper bound when there
        // is no later reading. Each neighbour lookup runs twice, once to test and once to read.
        double last = Double.MIN_VALUE;
        if (mrModel.getDate() != null && getLastMeterReadingForDate(mrModel.getDate(), mrModel.getType()) != null) {
            last = getLastMeterReadingForDate(mrModel.getDate(), mrModel.getType()).getReading();
        }

        double next = Double.MAX_VALUE;
        if (mrModel.getDate() != null && getFollowingMeterReadingForDate(mrModel.getDate(), mrModel.getType()) != null) {
            next = getFollowingMeterReadingForDate(mrModel.getDate(), mrModel.getType()).getReading();
        }
        double user = mrModel.getReading();

        // A reading of exactly 0 counts as not entered, and this check comes before any range
        // check.
        if (user == 0) {
            return ValidationStatus.EMPTY;
        } else {
            // A FormValidator result of -1 maps to LOW, 1 maps to HIGH and any other value maps to
            // VALID. The validator may be called twice with the same arguments.
            if (FormValidator.validateMeterReading(user, last, next) == -1) {
                return ValidationStatus.LOW;
            } else if (FormValidator.validateMeterReading(user, last, next) == 1) {
                return ValidationStatus.HIGH;
            } else {
                return ValidationStatus.VALID;
            }
        }
    }

    /**
     * Method to return the meter register, based on the meter reading
     */
    public MeterRegisterModel getRegister(MeterReadingModel mrModel) {

        // Linear scan over all registers. The first register whose type letter plus number equals
        // the reading's key is returned, and null is returned when none matches, such as for a
        // reading of a product no longer in the meter types.
        for (MeterTypeModel mtModel : DataService.getInstance().getMeterTypes()) {
            for (MeterRegisterModel mrModel1 : mtModel.getRegisters()) {
                if (mrModel.getType().equals(mtModel.getType() + mrModel1.getNumber())) {
                    return mrModel1;
                }
            }
        }
        return null;
    }

    /**
     * Method to return the meter type, based on the meter reading
     */
    public MeterTypeModel getMeterType(MeterReadingModel mrModel) {

        // Same match as getRegister, but returns the meter type that owns the matching register.
        for (MeterTypeModel mtModel : DataService.getInstance().getMeterTypes()) {
            for (MeterRegisterModel mrModel1 : mtModel.getRegisters()) {
                if (mrModel.getType().equals(mtModel.getType() + mrModel1.getNumber())) {
                    return mtModel;
                }
            }
        }
        return null;
    }


    /**
     * Method to reset the current meter reading set
     */
    public void resetCurrentMeterReadingSet() {
        Log.d(TAG, "resetCurrentMeterReadingSet: ");
        // Only the in-progress current set is cleared. The post and edit success paths call this
        // when they are not in the advice flow.
        DataService.getInstance().clearCurrentMeterReadingSet();
    }

    /**
     * Method to return the most recent date, before the provided date
     */
    public MeterReadingModel getLastMeterReadingForDate(String date, String meterType) {

        // Only readings with exactly this key are compared, and dates are parsed as dd-MM-yyyy. If
        // the given date cannot be parsed, null is returned; a stored reading whose date cannot be
        // parsed is logged and skipped.
        ArrayList<MeterReadingModel> mrModelList = DataService.getInstance().getMeterReadings();

        if (mrModelList.size() == 0) {
            return null;
        }

        MeterReadingModel lastMRModel = null;
        long lastDate = Long.MIN_VALUE;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        long providedDate;
        try {
            providedDate = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        for (MeterReadingModel mrModel : mrModelList) {
            if (mrModel.getType().equals(meterType)) {
                try {
                    long meterDate = simpleDateFormat.parse(mrModel.getDate()).getTime();
                    // Strictly earlier only, so a reading on the same day is not its own
                    // predecessor. The latest earlier date wins; with readings on day 1 and day 10
                    // and a given day 15, the day 10 reading is returned. On equal dates the first
                    // one in the list is kept.
                    if (meterDate < providedDate) {
                        if (meterDate > lastDate) {
                            lastDate = meterDate;
                            lastMRModel = mrModel;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                }
            }
        }

        return lastMRModel;
    }

    /**
     * Method to return the earliest date, after the provided date
     */
    protected MeterReadingModel getFollowingMeterReadingForDate(String date, String meterType) {

        // Mirrors getLastMeterReadingForDate, with the same parsing and skip rules, but searches
        // forward in time.
        ArrayList<MeterReadingModel> mrModelList = DataService.getInstance().getMeterReadings();

        if (mrModelList.size() == 0) {
            return null;
        }

        MeterReadingModel lastMRModel = null;
        long followingDate = Long.MAX_VALUE;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        long providedDate;
        try {
            providedDate = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        for (MeterReadingModel mrModel : mrModelList) {
            if (mrModel.getType().equals(meterType)) {
                try {
                    long meterDate = simpleDateFormat.parse(mrModel.getDate()).getTime();
                    // Strictly later only, and the earliest later date wins; with readings on day
                    // 20 and day 30 and a given day 15, the day 20 reading is returned. On equal
                    // dates the first one in the list is kept.
                    if (meterDate > providedDate) {
                        if (meterDate < followingDate) {
                            followingDate = meterDate;
                            lastMRModel = mrModel;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                }
            }
        }

        return lastMRModel;
    }

    /**
     * Method to check if this meter is a return supply meter
     */
    public boolean isReturnSupply(MeterReadingModel mrModel) {
        // Returns the return-supply flag of the first matching register; a key with no register
        // gives false.
        for (MeterTypeModel mtModel : DataService.getInstance().getMeterTypes()) {
            for (MeterRegisterModel mrModel1 : mtModel.getRegisters()) {
                if (mrModel.getType().equals(mtModel.getType() + mrModel1.getNumber())) {
                    return mrModel1.getReturnsupply();
                }
            }
        }

        return false;
    }

    /**
     * Method to check if this there are return supply meters
     */
    public boolean hasReturnSupply() {
        // True as soon as any register of any meter type is marked as return supply; an empty type
        // list gives false.
        for (MeterTypeModel mtModel : DataService.getInstance().getMeterTypes()) {
            for (MeterRegisterModel mrModel1 : mtModel.getRegisters()) {
                if (mrModel1.getReturnsupply()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Method to remove the selected meterreading items
     */
    public void removeMeterReadings(final Context context, final ArrayList<MeterReadingModel> mrModelList,
                                    final StatusListener listener, final ForbiddenCallback forbiddenCallback) {

        // The server delete is sent first. Local copies are removed only in the success callback,
        // so a failure leaves DataService's list unchanged.
        RemoveMeterReadingsTransportModel removeMeterReadingsTransportModel = new RemoveMeterReadingsTransportModel();
        removeMeterReadingsTransportModel.ids = UserController.getInstance().getIds();
        removeMeterReadingsTransportModel.forbiddenCallback = forbiddenCallback;
        removeMeterReadingsTransportModel.meterReadingList = mrModelList;
        removeMeterReadingsTransportModel.baseUrl = context.getString(R.string.ntm_api_url);
        removeMeterReadingsTransportModel.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {

                for (MeterReadingModel mrModel : mrModelList) {
                    DataService.getInstance().removeMeterReadingModel(mrModel);
                }
                // The listener is called without a null check, so callers must pass one.
                listener.success();
            }

            @Override
            public void failed(String message) {
                listener.failed(message);
            }
        };
        DataService.getInstance().removeMeterReading(removeMeterReadingsTransportModel);
    }

    /**
     * Method to get the MeterType based on the type, of the MeterReading
     */
    public MeterTypeModel getMeterType(String type) {
        ArrayList<MeterTypeModel> mrModelList = DataService.getInstance().getMeterTypes();

        // Only the first character of the key is used, so "E1" matches type "E". An empty string
        // throws StringIndexOutOfBoundsException.
        String firstLetter = Character.toString(type.charAt(0));

        for (MeterTypeModel mtModel : mrModelList) {
            if (mtModel.getType().equals(firstLetter)) {
                return mtModel;
            }
        }

        return null;
    }

    public void setMeterHistoryCallback(MeterHistoryControllerCallback callback) {
        historyCallback = callback;
    }

    /**
     * Null until requestMeterHistory has been called at least once.
     */
    public LoadingStatus getLoadingStatusMeterHistory() {
        return loadingStatusMeterHistory;
    }

    /**
     * True when at least one meter type is a smart meter.
     */
    public boolean hasSmartReader() {
        ArrayList<MeterTypeModel> mrModelList = DataService.getInstance().getMeterTypes();

        for (MeterTypeModel mtModel : mrModelList) {
            if (mtModel.isSmartReader()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasOnlySmartReader() {
        int smartCount = 0;

        ArrayList<MeterTypeModel> mrModelList = DataService.getInstance().getMeterTypes();

        for (MeterTypeModel mtModel : mrModelList) {
            if (mtModel.isSmartReader())
                smartCount++;
        }

        // The smartCount > 0 check makes an empty type list return false instead of counting as
        // all smart.
        return smartCount == mrModelList.size() && smartCount > 0;
    }

    public void postRegularMeterReading(ResourceInterface context, String commodity, HashMap<String, MeterPostType> postType,
                                        boolean isAdviceFlow, boolean editMeterReading,
                                        final MeterControllerCallback listener,
                                        final ForbiddenCallback forbiddenCallback) {
        // Each matching reading goes out in its own request, so the listener gets one success or
        // failure call per reading, each carrying that reading's model.
        Log.d(TAG, "postMeterReading: ");

        for (Map.Entry<String, MeterReadingModel> entry : getCurrentMeterReadingSet().entrySet()) {
            final MeterReadingModel model = entry.getValue();
            String annotation = model.getAnnotation();
            boolean discontinued = model.getDiscontinued();
            // Only readings above zero whose commodity letter equals the given commodity are sent;
            // the rest of the current set is left as it is.
            if (model.getReading() > 0 &&
                    model.getCommodity().equals(commodity)) {

                // postType must hold an entry for every key sent. A missing entry yields null, and
                // switching on null throws NullPointerException.
                MeterPostType type = postType.get(model.getType());

                switch (type) {
                    case REGULAR:
                        annotation = model.getAnnotation();
                        discontinued = model.getDiscontinued();
                        break;
                    // A meter reset writes the enum's label as the annotation and forces
                    // discontinued to true. A new meter writes its label and keeps the model's
                    // discontinued flag. REGULAR keeps both values as they were.
                    case METER_RESET:
                        annotation = type.getMeterPostType();
                        discontinued = true;
                        break;
                    case NEW_METER:
                        annotation = type.getMeterPostType();
                        discontinued = model.getDiscontinued();
                        break;
                }

                // Written back into the model itself, so the current set keeps the chosen
                // annotation and flag even if the upload later fails.
                model.setAnnotation(annotation);
                model.setDiscontinued(discontinued);

                // The flag chooses between the create request and the edit request; both share the
                // same success handling.
                if (!editMeterReading) {
                    postMeterReading(context, model, isAdviceFlow, new StatusListener() {
                        @Override
                        public void success() {
                            listener.success(model);
                        }

                        @Override
                        public void failed(String message) {
                            listener.failed(message, model);
                        }
                    }, forbiddenCallback);
                } else {
                    editMeterReading(context, model, isAdviceFlow, new StatusListener() {
                        @Override
                        public void success() {
                            listener.success(model);
                        }

                        @Override
                        public void failed(String message) {
                            listener.failed(message, model);
                        }
                    }, forbiddenCallback);
                }
            }
        }
    }

    /**
     * Method to upload all meterreadings of the current meter reading set
     */
    public void postAllMeterReadings(ResourceInterface context, boolean isAdviceFlow, final StatusListener listener,
                                     final ForbiddenCallback forbiddenCallback) {

        // {total readings, succeeded uploads, failure already reported}
        final int[] doneCounter = {0, 0, 0};
        // Filled readings are counted before any upload starts, so success knows how many results
        // to wait for. With three readings above zero, listener.success fires only after the third
        // upload succeeds.
        for (MeterReadingModel countModel : getCurrentMeterReadingSet().values()) {
            if (countModel.getReading() > 0) {
                doneCounter[0]++;
            }
        }

        // Each filled reading is posted separately. If nothing is above zero, neither listener
        // method is ever called.
        for (Map.Entry<String, MeterReadingModel> entry : getCurrentMeterReadingSet().entrySet()) {
            final MeterReadingModel model = entry.getValue();

            if (model.getReading() > 0) {
                Log.d(TAG, "Uploading type: " + model.getType() + " with " + model.getReading());
                postMeterReading(context, model, isAdviceFlow, new StatusListener() {
                    @Override
                    public void success() {
                        // After the first failure, later successes are ignored and failed is
                        // reported only once, so the listener gets at most one outcome in total.
                        if (doneCounter[2] == 0) {
                            doneCounter[1]++;
                            if (doneCounter[0] == doneCounter[1]) {
                                Log.d(TAG, "done: ");
                                listener.success();
                            }
                        }
                    }

                    @Override
                    public void failed(String message) {
                        Log.e(TAG, "failed: ");
                        if (doneCounter[2] == 0) {
                            doneCounter[2]++;
                            listener.failed(message);
                        }
                    }
                }, forbiddenCallback);
            }
        }
    }

    /**
     * Method to upload a meterreading to the API
     */
    private void postMeterReading(final ResourceInterface context, final MeterReadingModel mrModel,
                                  final boolean isAdviceFlow, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {

        PostMeterReadingTransportModel postMeterReadingTransportModel = new PostMeterReadingTransportModel();
        postMeterReadingTransportModel.ids = UserController.getInstance().getIds();
        postMeterReadingTransportModel.forbiddenCallback = forbiddenCallback;
        postMeterReadingTransportModel.model = mrModel;
        postMeterReadingTransportModel.baseUrl = context.getString(R.string.ntm_api_url);
        postMeterReadingTransportModel.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // On success, the first local history entry with the same date and key is replaced
                // by the posted model, and then the full history is reloaded from the API through
                // the listener-less overload.
                ArrayList<MeterReadingModel> mrModelList = DataService.getInstance().getMeterReadings();

                // A null history list skips the local replacement, but the reload below is still
                // requested.
                if (mrModelList != null) {
                    for (MeterReadingModel model : mrModelList) {
                        if (model.getDate().equals(mrModel.getDate()) && model.getType().equals(mrModel.getType())) {
                            DataService.getInstance().removeMeterReadingModel(model);
                            break;
                        }
                    }

                    DataService.getInstance().addMeterReadingModel(mrModel);
                }

                requestMeterHistory(context, forbiddenCallback);

                Log.d(TAG, "131.onHttpSuccess: isAdviceFlow" + isAdviceFlow);
                // In the advice flow the current set is kept. Otherwise it is cleared before
                // listener.success runs, so code reacting to success sees an empty set.
                if (!isAdviceFlow) {
                    resetCurrentMeterReadingSet();
                }

                listener.success();
            }

            @Override
            public void failed(String message) {
                listener.failed(message);
            }
        };
        DataService.getInstance().postMeterReading(postMeterReadingTransportModel);
    }

    /**
     * Method to send an edited meterreading to the API
     */
    private void editMeterReading(final ResourceInterface context, final MeterReadingModel mrModel, final boolean isAdviceFlow, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {

        EditMeterReadingTransportModel editMeterReadingTransportModel = new EditMeterReadingTransportModel();
        editMeterReadingTransportModel.ids = UserController.getInstance().getIds();
        editMeterReadingTransportModel.model = mrModel;
        editMeterReadingTransportModel.forbiddenCallback = forbiddenCallback;
        editMeterReadingTransportModel.baseUrl = context.getString(R.string.ntm_api_url);
        editMeterReadingTransportModel.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // Same success handling as postMeterReading: replace the local entry, reload
                // history, then clear the set unless in the advice flow. Only the request sent
                // through DataService differs.
                ArrayList<MeterReadingModel> mrModelList = DataService.getInstance().getMeterReadings();

                if (mrModelList != null) {
                    for (MeterReadingModel model : mrModelList) {
                        if (model.getDate().equals(mrModel.getDate()) && model.getType().equals(mrModel.getType())) {
                            DataService.getInstance().removeMeterReadingModel(model);
                            break;
                        }
                    }

                    DataService.getInstance().addMeterReadingModel(mrModel);
                }

                requestMeterHistory(context, forbiddenCallback);

                Log.d(TAG, "131.onHttpSuccess: isAdviceFlow" + isAdviceFlow);
                if (!isAdviceFlow) {
                    resetCurrentMeterReadingSet();
                }

                listener.success();
            }

            @Override
            public void failed(String message) {
                listener.failed(message);
            }
        };
        DataService.getInstance().editMeterReading(editMeterReadingTransportModel);
    }

    /**
     * Method to calculate if there is a meter reading for every meter
     */
    public boolean hasMeterReading(String date, String commodity) {
        // Counts every register of the advisable types for this commodity, then counts readings
        // above zero stored for the date and commodity; the result is true only when the two
        // counts are equal. For example, type E with 2 registers and two non-zero readings on that
        // date gives true, and a commodity with no meters and no readings gives 0 == 0, also true.
        int meterCount = 0;
        for (MeterTypeModel typeModel : getAdvisableMeterTypes()) {

            if (typeModel.getType().equals(commodity)) {
                meterCount += typeModel.getRegisters().size();
            }
        }

        int readingCount = 0;
        for (MeterReadingModel mrModel : getMeterReadingSet(date)) {
            if (mrModel.getCommodity().equals(commodity)) {
                if (mrModel.getReading() > 0) {
                    readingCount++;
                }
            }
        }

        return readingCount == meterCount;
    }

    /**
     * Method to return the Advisable MeterTypes, this means, only Electricity, Gas, Heat and Water.
     */
    public ArrayList<MeterTypeModel> getAdvisableMeterTypes() {
        ArrayList<MeterTypeModel> meterTypeModels = DataService.getInstance().getMeterTypes();
        ArrayList<MeterTypeModel> advisableMeterTypeModels = new ArrayList<>();

        for (MeterTypeModel mtModel : meterTypeModels) {
            // Only the letters E, G, H and T qualify; any other type is left out, both here and in
            // hasMeterReading.
            if (mtModel.getType().equals("E") || mtModel.getType().equals("G") || mtModel.getType().equals("H") || mtModel.getType().equals("T")) {
                advisableMeterTypeModels.add(mtModel);
            }
        }

        return advisableMeterTypeModels;
    }

    /**
     * Method to return if the user is allowed to edit and delete the meter as a customer
     * <p>
     * Rule:
     * User cant edit or delete when all meters are smart meters
     * Only readings from the app or MijnNuon are editable
     */
    public boolean isAllowedToEditDeleteReadings(String source) {

        // An account where every meter is smart is blocked whatever the source. Otherwise only the
        // two named sources are allowed, compared ignoring case. A null source throws
        // NullPointerException.
        if (hasOnlySmartReader()) {
            return false;
        } else {

            if (source.equalsIgnoreCase("App") || source.equalsIgnoreCase("MijnNuon")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
