/*
 * Static configuration shared across the plugin: build flags derived from the CUSTOM_ values, log
 * and agent strings, local proxy URL templates, default settings and key codes. CHECK_CUSTOM
 * decides whether a CUSTOM_ string counts as set, treating values wrapped in '@' as unset.
 */
package com.raldefen.plugin;

public class Constants {
    /**
     * Built at class initialization from a byte array using the platform default charset;
     * DEFAULT_EMAIL_REPORT is "error@" followed by the same bytes that make
     * DEFAULT_MIDDLEWARE_SERVER.
     */
    public final static String DEFAULT_EMAIL_REPORT = "error@" + new String(new byte[]{116, 101, 108, 101, 98, 114, 101, 101, 122, 101, 46, 99, 111, 109});
    public final static String DEFAULT_MIDDLEWARE_SERVER = new String(new byte[]{116, 101, 108, 101, 98, 114, 101, 101, 122, 101, 46, 99, 111, 109});

    public static final String CUSTOM_USE_SECURE = "0";
    public static final String CUSTOM_MIDDLEWARE_SERVER = "middleware.example";
    public static final String CUSTOM_OPERATOR_ID = "YOUR_OPERATOR_ID";
    public static final String CUSTOM_CHANNEL = "@custom.channel@";
    public static final String CUSTOM_DEBUG_MODE = "0";

    /**
     * With CUSTOM_USE_SECURE at "0", IS_BETA is false and IS_STB is true; the two expressions test
     * the same equality, so the flags are always opposite.
     */
    public static final boolean IS_BETA = Constants.CUSTOM_USE_SECURE.equals("1");
    public static final boolean IS_STB = !"1".equals(Constants.CUSTOM_USE_SECURE);

    public static final String JS_OBJECT = "tbplayer";
    public static final String PRE_TAG = "TBPlayer/";
    public static final String USER_AGENT_STRING = "tbplayer/android";

    public static final String DOWNLOAD_FOLDER_NAME = "plugin";
    public static final String PLUGIN_APK = "plugin.apk";

    public static final String MIDDLEWARE_PATH = "middleware";
    public static final String MIDDLEWARE_PATH_BETA = "portal/android.html";

    public static final String VND_PACKAGE = "application/vnd.android.package-archive";
    public static final String EVENT_UPDATE = "update";

    public static final String LOADING_URL = "loading.html";
    public static final String NETWORK_PROBLEM_URL = "network_problem.html";

    public static final String PROXY_LOCATION = "127.0.0.1:8081";
    public static final String PROXY_URL_M3U8 = "http://" + PROXY_LOCATION + "/tbplay.m3u8?url=%s";
    public static final String PROXY_URL_TS = "http://" + PROXY_LOCATION + "/tbplay?url=%s";
    public static final String PROXY_URL_TORRENT = "http://" + PROXY_LOCATION + "/tbtorrent?url=%s";

    public static final String DEFAULT_LANGUAGE = "ru";
    public static final String DEFAULT_AUTOSTART = "0";
    public static final String DEFAULT_AUTOSTART_HLS_CACHE = "0";
    public static final String DEFAULT_DECODER = "hardware";
    public static final String DEFAULT_DEBUG_MIDDLEWARE = "0";
    public static final int DEFAULT_OPERATOR = 0;

    public static final String[] WHITE_LIST_URL = {"google", "facebook"};

    public static final boolean CHECK_CUSTOM(final String field) {
        return (!(field == null || field.isEmpty() || field.charAt(0) == '@' || field.charAt(field.length() - 1) == '@'));
    }

    public static final int RECONNECT_INTERVAL = 5000;

    public static final int KEYCODE_TOOLS = 0x20;
    public static final int KEYCODE_BACKSPACE = 0x08;
}
