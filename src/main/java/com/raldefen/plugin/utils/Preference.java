/*
 * Wraps the application's SharedPreferences, obtained from MainApplication.getPreference(), in
 * static typed getters and setters that log each key and value. Named accessors tie each fixed key
 * to its default from Constants. Most on/off flags are stored as strings and count as on only when
 * equal to "1", while the beta flag is stored as a real boolean. Writes use apply, so a value is
 * visible to readers at once but reaches disk later.
 */
package com.raldefen.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.raldefen.plugin.Constants;
import com.raldefen.plugin.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Preference {

    private static final String TAG = "TBPlayer/Preference";

    /**
     * Returns only the stored keys, not their values, in the order the returned map iterates them.
     */
    public static String[] getAll() {
        Map<String, ?> map = MainApplication.getPreference().getAll();
        List<String> list = new ArrayList<String>();
        for (String key : map.keySet()) {
            list.add(key);
        }
        return list.toArray(new String[list.size()]);
    }

    public static int getSetting(final String key, final int def) {
        return getSetting(MainApplication.getPreference(), key, def);
    }

    /**
     * This overload reads from any preferences object; the one-argument form passes in the
     * application's. SharedPreferences throws ClassCastException when the key holds a value of
     * another type, so each key must always be written with the same type.
     */
    public static int getSetting(final SharedPreferences preferences,
                                 final String key, final int def) {
        final int value = preferences.getInt(key, def);
        Log.d(TAG, "getSetting key = " + key + ", def = " + def + ", value = " + value);

        return value;
    }

    public static String getSetting(final String key, final String def) {
        return getSetting(MainApplication.getPreference(), key, def);
    }

    public static String getSetting(final SharedPreferences preferences,
                                    final String key, final String def) {
        final String value = preferences.getString(key, def);
        Log.d(TAG, "getSetting key = " + key + ", def = " + def + ", value = " + value);

        return value;
    }

    public static boolean getSetting(final String key, final boolean def) {
        return getSetting(MainApplication.getPreference(), key, def);
    }

    public static boolean getSetting(final SharedPreferences preferences,
                                     final String key, final boolean def) {
        final boolean value = preferences.getBoolean(key, def);
        Log.d(TAG, "getSetting key = " + key + ", def = " + def + ", value = " + value);

        return value;
    }

    public static void setSetting(final String key, final String value) {
        Log.d(TAG, "setSetting key = " + key + ", value = " + value);

        SharedPreferences.Editor editor
                = MainApplication.getPreference().edit();
        editor.putString(key, value);
        // apply updates the in-memory copy right away and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }

    public static void setSetting(final String key, final int value) {
        Log.d(TAG, "setSetting key = " + key + ", value = " + value);

        SharedPreferences.Editor editor
                = MainApplication.getPreference().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSetting(final String key, final boolean value) {
        Log.d(TAG, "setSetting key = " + key + ", value = " + value);

        SharedPreferences.Editor editor
                = MainApplication.getPreference().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Reports whether the key was missing and, if so, stores the default. For example, the first
     * call with "0" stores "0" and returns true, and later calls return false and leave the stored
     * value unchanged.
     */
    public static boolean checkSetting(final String key, final String defValue) {
        Log.d(TAG, "checkSetting key = " + key + ", defValue = " + defValue);

        final String value = MainApplication.getPreference().getString(key, null);

        if (value == null) {
            setSetting(key, defValue);
        }

        return value == null;
    }

    public static void removeSetting(final String key) {
        MainApplication.getPreference().edit().remove(key).apply();
    }

    public static boolean getAutostart() {
        // Any stored string other than "1" counts as off, including "true".
        return getSetting("autostart", Constants.DEFAULT_AUTOSTART).equals("1");
    }

    public static boolean getAutostart(Context context) {
        // Reads the given context's default preferences rather than the application-wide object,
        // using the same key and default.
        return getSetting(PreferenceManager.getDefaultSharedPreferences(context), "autostart", Constants.DEFAULT_AUTOSTART).equals("1");
    }

    public static boolean getDebugMode() {
        return getSetting("debug", "0").equals("1");
    }

    public static String getDecoder() {
        return getSetting("decoder", Constants.DEFAULT_DECODER);
    }

    public static String getOrientation() {
        // Returns null when the key has never been set.
        return getSetting("orientation", null);
    }

    public static void setOperatorID(int id) {
        setSetting("operator", id);
    }

    public static int getOperatorID() {
        // The operator is stored as an int, unlike the string settings around it.
        return getSetting("operator", Constants.DEFAULT_OPERATOR);
    }

    public static String getReportEmail() {
        return getSetting("reportEmail", Constants.DEFAULT_EMAIL_REPORT);
    }

    public static String getLanguage() {
        return getSetting("language", Constants.DEFAULT_LANGUAGE);
    }

    public static boolean getAutostartHLSCache() {
        return getSetting("autostart_hls_cache", Constants.DEFAULT_AUTOSTART_HLS_CACHE).equals("1");
    }

    public static void setIsBeta(boolean val) {
        setSetting("isBeta", val);
    }

    public static boolean IsBeta() {
        // Read as a boolean; writing "isBeta" through the string setter would make this call
        // throw.
        return getSetting("isBeta", Constants.IS_BETA);
    }

    public static void toggleIsBeta(){
        // When the key is absent the default Constants.IS_BETA is read, so the first toggle stores
        // its opposite.
        setSetting("isBeta", !IsBeta());
    }
}
