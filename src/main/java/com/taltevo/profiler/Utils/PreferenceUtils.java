/*
 * Wraps one private SharedPreferences file behind a lazily created process-wide singleton, with
 * typed getters that fall back to fixed defaults and setters that write through apply(). Callers
 * get the instance from getInstance, which keeps the application context from the first call;
 * every read and write reopens the same named file. Arrays are stored as string sets, so order and
 * duplicates are lost on a round trip.
 */
package com.taltevo.profiler.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PreferenceUtils {

    private static final String PROFILER_SETTINGS = "Profiler_Preferences";
    /**
     * Created on the first getInstance call and then reused for the life of the process; the
     * context passed to later calls is ignored.
     */
    private static PreferenceUtils mInstance;
    private final Context mContext;
    private static String TAG = PreferenceUtils.class.getSimpleName();

    /**
     * Written by setDefaultValues so that its default setup runs once, until the preferences are
     * cleared.
     */
    private static final String PREF_DEFAULTS_SET = "pref_defaults_set";

    public static final String PREF_DEFAULT_TIME_ZONE = "default_time_zone";
    public static final String PREF_LANGUAGE = "pref_language";

    private static String defaultTimeZone;

    private static final String FIRST_START = "first_start";
    private static final String APP_UPDATED = "app_has_been_updated";

    private PreferenceUtils(Context context) {
        // use the application context so that an Activity's
        // context is not leaked
        mContext = context.getApplicationContext();
    }

    public static PreferenceUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceUtils(context);
        }
        return mInstance;
    }

    private SharedPreferences getProfilerPreferences() {
        return mContext.getSharedPreferences(PROFILER_SETTINGS, Context.MODE_PRIVATE);

    }

    public boolean contains(String key) {
        return getProfilerPreferences().contains(key);
    }

    /**
     * Copies the stored set before converting, because the set SharedPreferences returns must not
     * be modified; a missing key gives a zero-length array, and element order follows HashSet
     * iteration rather than the order stored.
     */
    public String[] getArray(String key) {
        Set<String> set = new HashSet<>(getProfilerPreferences().getStringSet(key, new HashSet<String>()));
        AppLog.d(TAG,"getArray","set size: "+set.size());
        return set.toArray(new String[set.size()]);
    }

    public Boolean getBoolean(String key) {
        return getProfilerPreferences().getBoolean(key, false);
    }

    public Boolean getBoolean(String key, Boolean def) {
        return getProfilerPreferences().getBoolean(key, def);
    }

    /**
     * A missing key reads as 0, the same as a stored 0; use contains to tell the two apart.
     */
    public Integer getInt(String key) {
        return getProfilerPreferences().getInt(key, 0);
    }

    public Long getLong(String key) {
        return getProfilerPreferences().getLong(key, 0);
    }

    public String getString(String key) {
        // Yields an empty string both for a missing key and when the read throws, for example a
        // ClassCastException when the key holds a non-string value.
        try {
            return getProfilerPreferences().getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public String getString(String key, String def) {
        return getProfilerPreferences().getString(key, def);
    }

    public boolean isFirstStart() {
        // Reads true until something stores false under this key.
        return getProfilerPreferences().getBoolean(FIRST_START, true);
    }

    public boolean isUpdateStart() {
        return getProfilerPreferences().getBoolean(APP_UPDATED, true);
    }

    /**
     * Set default values of preferences
     */
    public void setDefaultValues() {
        final String METHOD_NAME = "setDefaultValues";
        AppLog.v(TAG,METHOD_NAME,"started");

        // Set the Preferences' defaults
        if (!getBoolean(PREF_DEFAULTS_SET)) {
            AppLog.d(TAG,METHOD_NAME,"defaults not set");
            AppLog.d(TAG,METHOD_NAME,"setting defaults");
            // The flag reads false when absent, so only the first call takes this branch; later
            // calls log that defaults are already set.
            storeBoolean(PREF_DEFAULTS_SET, true);
            AppLog.d(TAG,METHOD_NAME,"defaults set");
        } else {
            AppLog.d(TAG,METHOD_NAME,"defaults already set");
        }
    }

    public void storeArray(String key, String[] value) {
        // Duplicates collapse here: an input of "a", "a", "b" is stored as a two-element set.
        Set<String> set = new HashSet<>(Arrays.asList(value));
        AppLog.d(TAG,"storeArray","set size: "+set.size());
        // The remove and the put are separate edits, each queued with apply in call order, so the
        // put lands after the key has been cleared.
        getProfilerPreferences().edit().remove(key).apply();
        getProfilerPreferences().edit().putStringSet(key, set).apply();

    }

    public void storeBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        getProfilerPreferences().edit().putBoolean(key, value).apply();
    }

    public void storeInt(String key, int value) {
        getProfilerPreferences().edit().putInt(key, value).apply();
    }

    public void storeLong(String key, long value) {
        getProfilerPreferences().edit().putLong(key, value).apply();
    }

    public void storeString(String key, String value) {
        getProfilerPreferences().edit().putString(key, value).apply();
    }


}
