/*
 * Stores typed key-value pairs in one private SharedPreferences file named "lp_shared". Each value
 * is addressed by a group and a key, which are joined into one flat key. Writes go through apply,
 * which updates memory at once and saves to disk in the background. clearAll instead uses commit,
 * which waits for the write and reports whether it succeeded. The singleton opens the file through
 * Infra's application context on first use, so that context must be ready before the first
 * getInstance call.
 */
package com.evdedex.infra.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;
import com.evdedex.infra.log.LPMobileLog;

import java.util.Set;

public class PreferenceManager {

    private static final String TAG = PreferenceManager.class.getSimpleName();

    private static final String LP_SHARED_FILENAME = "lp_shared";

    // app level preferences which has an app wide access
    public static final String APP_LEVEL_PREFERENCES = "appLevelPreferences";
    /**
     * These key names carry no group; callers pair them with a group when they call the getters
     * and setters.
     */
    public static final String KILL_SWITCH_PHOTO_SHARING_ENABLED_PREFERENCE_KEY = "kill_switch_photo_sharing_enabled_preference_key";
    public static final String SITE_SETTINGS_PHOTO_SHARING_ENABLED_PREFERENCE_KEY = "site_settings_photo_sharing_enabled_preference_key";

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile PreferenceManager Instance = null;
    private static volatile SharedPreferences mPreferences;

    private PreferenceManager() {
        // The file handle is static but is only assigned here, so it stays null until the first
        // getInstance call.
        mPreferences = Infra.instance.getApplicationContext()
                .getSharedPreferences(LP_SHARED_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Get an instance of {@link PreferenceManager}
     *
     * @return {@link PreferenceManager}
     */
    public static PreferenceManager getInstance() {
        //Double checked locking
        if (Instance == null) {
            synchronized (PreferenceManager.class) {
                // Checked a second time inside the lock so two threads racing past the outer check
                // build only one instance.
                if (Instance == null) {
                        Instance = new PreferenceManager();

                }
            }
        }
        return Instance;
    }

    public void setLongValue(String group, String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String goodKey = buildKey(group, key);
        // apply returns before the disk write finishes; a read right after it already sees the new
        // value.
        editor.putLong(goodKey, value).apply();
    }

    public long getLongValue(String group, String key, long defaultValue) {
        String goodKey = buildKey(group, key);
        return mPreferences.getLong(goodKey, defaultValue);
    }

    public void setBooleanValue(String group, String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String goodKey = buildKey(group, key);
        editor.putBoolean(goodKey, value).apply();

    }

    public boolean getBooleanValue(String group, String key, boolean defaultValue) {
        String goodKey = buildKey(group, key);
        return mPreferences.getBoolean(goodKey, defaultValue);
    }

    public boolean getLongValue(String group, String key, boolean defaultValue) {
        String goodKey = buildKey(group, key);
        return mPreferences.getBoolean(goodKey, defaultValue);
    }

    /**
     * return the stored strings set
     *
     * @param group        the group key
     * @param key          the key
     * @param defaultValue default value to be returned if the stored value is null
     * @return a string set
     */
    public Set<String> getStringSet(String group, String key, Set<String> defaultValue) {
        String goodKey = buildKey(group, key);
        // By the SharedPreferences contract, the returned set must not be modified by the caller.
        return mPreferences.getStringSet(goodKey, defaultValue);
    }


    public void setIntValue(String group, String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String goodKey = buildKey(group, key);
        editor.putInt(goodKey, value).apply();
    }

    public int getIntValue(String group, String key, int defaultValue) {
        String goodKey = buildKey(group, key);
        return mPreferences.getInt(goodKey, defaultValue);
    }


    public String getStringValue(String group, String key, String defaultValue) {
        String goodKey = buildKey(group, key);
        return mPreferences.getString(goodKey, defaultValue);
    }

    public void setStringValue(String group, String key, String val) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String goodKey = buildKey(group, key);
        editor.putString(goodKey, val).apply();
    }

    /**
     * set the value for equipped strings set asynchronously
     *
     * @param group  the group key
     * @param key    the key
     * @param values the value to set
     */
    public void setStringsSet(String group, String key, Set<String> values) {
        String goodKey = buildKey(group, key);
        mPreferences.edit().putStringSet(goodKey, values).apply();
    }

    public void remove(String group, String key) {
        String goodKey = buildKey(group, key);
        // Only the one grouped key is removed; other keys in the same group stay.
        mPreferences.edit().remove(goodKey).apply();

    }

    public boolean contains(String group, String key) {
        return mPreferences.contains(buildKey(group, key));
    }


    public boolean clearAll() {
        LPMobileLog.d(TAG, "Clearing all data");
        // Wipes every group in the file, not just one, and blocks until the write is done.
        return mPreferences.edit().clear().commit();
    }


    /**
     * Joins with "$$": group "appLevelPreferences" and key "x" give "appLevelPreferences$$x", and
     * a null group gives "null$$x". Group "a$$b" with key "c" and group "a" with key "b$$c" both
     * map to "a$$b$$c".
     */
    private String buildKey(String category, String key) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(category);
        pathBuilder.append("$$");
        pathBuilder.append(key);
        return pathBuilder.toString();
    }
}
