/*
 * Wraps a native proxy library in static Java calls. The static block loads the library when the
 * class is first used and records the outcome in isLoaded. start and stop do nothing if loading
 * failed. start launches the proxy on the external storage path once until stop is called, and
 * also starts prepares when a preference asks for it.
 */
package com.raldefen.plugin;

import android.os.Environment;
import android.util.Log;

import com.raldefen.plugin.utils.Preference;

public class ProxyService {
    private static final String TAG = "TBPlayer/ProxyService";

    /**
     * Public, so callers can check it before calling the native methods directly.
     */
    public static boolean isLoaded = false;
    private static boolean isRunning = false;

    static {
        Log.i(TAG, "Loading libtbproxy");
        try {
            // Catching UnsatisfiedLinkError keeps a missing library from failing class loading;
            // later calls see isLoaded false instead.
            System.loadLibrary("tbproxy");
            isLoaded = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
            isLoaded = false;
            Log.e(TAG, "!!! Can't load libtbproxy: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private ProxyService() {}

    public static void start() {
        if (!isLoaded) {
            return;
        }
        if (!isRunning) {
            String path = Environment.getExternalStorageDirectory().toString();
            // Set before the native call, so a second start is skipped even while the first is
            // still under way.
            isRunning = true;
            startProxy(path);
            if (Preference.getAutostartHLSCache()) {
                startPrepares();
            }
        }
    }

    public static void stop() {
        if (!isLoaded) {
            return;
        }
        // Cleared so that a later start launches the proxy again.
        isRunning = false;
        stopProxy();
    }

    /* Main native functions to control proxy */
    public static native void startProxy(String path);
    public static native void stopProxy();
    public static native void startPrepares();
    public static native void stopPrepares();
    public static native void clearProxy();
    public static native void setIgnoreQuerys(String value);
    public static native String getIgnoreQuerys();
    public static native void prepareProxy(String url);
    public static native void stopPrepare(String hls);
    public static native void removePrepare(String hls);
    public static native void releaseProxy();

    /* Functions to get information */
    public static native String getVersionName();
    public static native int getVersionCode();
    public static native long getCurrentBandwidth();
    public static native long getAverage();
    public static native long getBufferCurrent();
    public static native long getBufferMax();
    public static native String getBandwidthsJSON();
    public static native String getChunksJSON();
    public static native String getCacheJSON();
    public static native String getErrorsJSON();
}
