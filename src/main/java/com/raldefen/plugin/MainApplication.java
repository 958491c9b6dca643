/*
 * Holds the running Application in a static field so code without a Context can reach the app
 * context and default shared preferences, and on creation passes four setting keys with their
 * Constants defaults to Preference.checkSetting.
 */
package com.raldefen.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raldefen.plugin.utils.Preference;

public class MainApplication extends Application {

    private static MainApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the checkSetting calls; until onCreate runs, mInstance is null for both
        // static getters.
        mInstance = this;
        Preference.checkSetting("language", Constants.DEFAULT_LANGUAGE);
        Preference.checkSetting("autostart", Constants.DEFAULT_AUTOSTART);
        Preference.checkSetting("autostart_hls_cache", Constants.DEFAULT_AUTOSTART_HLS_CACHE);
        Preference.checkSetting("decoder", Constants.DEFAULT_DECODER);
    }

    public static SharedPreferences getPreference() {
        return PreferenceManager.getDefaultSharedPreferences(mInstance);
    }

    public static Context getAppContext() {
        return mInstance;
    }
}
