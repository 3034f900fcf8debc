/*
 * Keeps per-meter draft readings in SecurePreferences as one Gson-serialised map under the key
 * "storedMeterReading". Each entry stays valid until 23:59:59 of the day it was stored. Every
 * operation reads the whole map, changes it and writes it back. Entries are found by the key
 * generateStoredMeterReadingKey builds from commodity, EAN and meter id. Expired entries are
 * removed only when fetchStoredMeterReadings comes across them.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.StoredMeterReadingModel;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.joda.time.DateTime;

public class MeterReadingStorageHelper {

    private static final String TAG = "MRSH";

    public static void clearStoredMeterReading(MeterReadingModel reading, Context context) {
        HashMap<String, StoredMeterReadingModel> storedMeterReadingModelHashMap = restoreMeterReadingModelHashmap(context);
        // The key is built the same way as in storeMeterReading, so it finds the stored entry.
        String key = generateStoredMeterReadingKey(reading.getCommodity(), reading.getEancode(), reading.getMeterId());
        if (storedMeterReadingModelHashMap != null && storedMeterReadingModelHashMap.containsKey(key)) {
            storedMeterReadingModelHashMap.remove(key);

            // Preferences are rewritten only when an entry was actually removed.
            saveMeterReadingModelHashmap(context, storedMeterReadingModelHashMap);
        }

    }

    public static void storeMeterReading(Context context, MeterReadingModel reading) {
        HashMap<String, StoredMeterReadingModel> storedMeterReadingModelHashMap = restoreMeterReadingModelHashmap(context);
        Log.d(TAG, "storeMeterReading: Date stored: " + storedMeterReadingModelHashMap);
        if (storedMeterReadingModelHashMap == null) {
            storedMeterReadingModelHashMap = new HashMap<>();
        }

        StoredMeterReadingModel storedMeterReadingModel = new StoredMeterReadingModel(reading);
        // Expiry is the end of the current day in the default time zone, so a reading stored late
        // in the evening expires within minutes.
        storedMeterReadingModel.setExpirationDate(new DateTime().withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).toDate());

        //ADD
        storedMeterReadingModelHashMap.put(generateStoredMeterReadingKey(reading.getCommodity(), reading.getEancode(), reading.getMeterId()), storedMeterReadingModel);

        //SAVE
        saveMeterReadingModelHashmap(context, storedMeterReadingModelHashMap);
        Log.d(TAG, "storeMeterReading: Date stored: " + storedMeterReadingModel.getExpirationDate().toString());
    }

    /**
     * Plain concatenation with no separator: "E", "123" and "1" give "E1231".
     */
    public static String generateStoredMeterReadingKey(String commodity, String eancode, String meterId) {
        return commodity + eancode + meterId;
    }

    public static MeterReadingModel fetchStoredMeterReadings(Context context, String key) {
        HashMap<String, StoredMeterReadingModel> storedMeterReadingModelHashMap = restoreMeterReadingModelHashmap(context);

        if (storedMeterReadingModelHashMap != null && storedMeterReadingModelHashMap.containsKey(key)) {
            StoredMeterReadingModel storedMeterReadingModel = storedMeterReadingModelHashMap.get(key);
            // An expired entry is deleted and the map saved before null is returned, so later
            // lookups no longer find it.
            if (new DateTime(storedMeterReadingModel.getExpirationDate()).isAfterNow()) {
                return storedMeterReadingModel.getModel();
            } else {
                //Remove if expired
                storedMeterReadingModelHashMap.remove(key);

                //save hashmap
                saveMeterReadingModelHashmap(context, storedMeterReadingModelHashMap);

                return null;
            }
        }

        return null;
    }

    private static void saveMeterReadingModelHashmap(Context context, HashMap<String, StoredMeterReadingModel> storedMeterReadingModelHashMap) {
        String s = new Gson().toJson(storedMeterReadingModelHashMap);

        // commit writes synchronously, so the map is stored before the method returns.
        new SecurePreferences(context).edit().putString("storedMeterReading", s).commit();
    }

    private static HashMap<String, StoredMeterReadingModel> restoreMeterReadingModelHashmap(Context context) {
        SecurePreferences sp = new SecurePreferences(context);

        String s = sp.getString("storedMeterReading", null);
        // Null means nothing has been stored yet; callers treat a null map as empty.
        if (s == null) {
            return null;
        }
        Gson gson = new Gson();

        // The TypeToken keeps the generic value type, so Gson builds StoredMeterReadingModel
        // values instead of generic maps.
        Type type = new TypeToken<HashMap<String, StoredMeterReadingModel>>() {
        }.getType();
        gson.fromJson("", StoredMeterReadingModel.class);
        return gson.fromJson(s, type);
    }


}
