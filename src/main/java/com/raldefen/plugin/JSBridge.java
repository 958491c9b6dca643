/*
 * Exposes registered managers to page JavaScript through @JavascriptInterface methods and routes
 * string commands to the manager that handles them. addManager stores each manager under its
 * name() and hands it the bridge's JSCallback, so a manager must be added before script calls can
 * reach it. set and get map known command names and the init:, settings: and request: prefixes
 * onto a manager name, then call themselves again in three-argument form, whose final branch calls
 * the named manager directly. The function name recorded by set("event") is shared state that is
 * attached to every later async request.
 */
package com.raldefen.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.raldefen.plugin.api.RequestManager;
import com.raldefen.plugin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JSBridge {

    /**
     * Prefixes are stripped before forwarding, e.g. "settings:volume" becomes method "volume" on
     * the "settings" manager.
     */
    public final static String PRE_METHOD_INIT = "init:";
    public final static String PRE_METHOD_SETTINGS = "settings:";
    public final static String PRE_METHOD_REQUEST = "request:";

    public static final String METHOD_INIT = "init";
    public static final String METHOD_CONTENT = "content";
    public static final String METHOD_CAN_SHARE = "canShare";
    private static final String TAG = Constants.PRE_TAG + "JS";

    /**
     * Keyed by name(); adding a second manager with the same name replaces the first because
     * HashMap.put overwrites.
     */
    private final Map<String, AbstractManager> mManagers;
    private final JSCallback mCallback;
    /**
     * Null until set("event", name) runs; each later "request:" call copies whichever value is
     * current into its AsyncRequestJson.
     */
    private String mJSPlayerEventFunction = null;

    public JSBridge(final JSCallback callback) {
        mCallback = callback;
        mManagers = new HashMap<>();
    }

    public void addManager(final AbstractManager manager) {
        Log.d(TAG, "Add manager " + manager.name() + ", methods " + Utils.toJSON(manager.methods()));
        // The callback is injected before the put, so no manager is reachable from the map without
        // it.
        manager.setCallback(mCallback);
        mManagers.put(manager.name(), manager);
    }

    public String[] getManagerList() {
        // The array follows HashMap key order, which is unspecified and can differ from insertion
        // order.
        return mManagers.keySet().toArray(new String[mManagers.size()]);
    }

    @JavascriptInterface
    public String managers() {
        ArrayList<String> list = new ArrayList<>();
        for (String it : mManagers.keySet()) {
            list.add(it);
        }
        return Utils.toJSON(list);
    }

    @JavascriptInterface
    public String methods(final String managerName) {
        // An unknown manager name yields an empty JSON array rather than an error.
        final String[] managerMethods = mManagers.containsKey(managerName) ? mManagers.get(managerName).methods() : new String[]{};
        return Utils.toJSON(managerMethods);
    }

    @JavascriptInterface
    public boolean has(final String method) {
        // The single argument is used as the manager name, with null method and value.
        return has(method, null, null);
    }

    @JavascriptInterface
    public boolean has(final String method, final String value) {
        // The first argument is used as the manager name and the second as the method asked about.
        return has(method, value, null);
    }

    @JavascriptInterface
    public boolean has(final String profile, final String method, final String value) {

        // A literal "undefined" string is treated as no argument and passed on as null.
        final String getMethodFixed = (method != null && method.equals("undefined") ? null : method);
        final String getValueFixed = (value != null && value.equals("undefined") ? null : value);

        try {
            // containsKey short-circuits, so an unregistered profile returns false without calling
            // any manager.
            if (mManagers.containsKey(profile) && mManagers.get(profile).has(getMethodFixed, getValueFixed)) {
                Log.d("TBPlayer/JS/HAS", "" + profile + " : " + ((getMethodFixed == null) ? "{null}" : getMethodFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " found.");
                return true;
            } else {
                Log.e("TBPlayer/JS/HAS", "" + profile + " : " + ((getMethodFixed == null) ? "{null}" : getMethodFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " not found!");
            }
        } catch (Exception e) {
            Log.d("TBPlayer/JS/HAS", "" + profile + " : " + ((getMethodFixed == null) ? "{null}" : getMethodFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " exception!");
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void set(final String method) {
        set(method, null, null);
    }

    @JavascriptInterface
    public void set(final String method, final String profile) {
        set(method, profile, null);
    }

    @JavascriptInterface
    public void set(final String method, final String profile, final String value) {
        final String getProfileFixed = (profile != null && profile.equals("undefined")) ? null : profile;
        final String getValueFixed = (value != null && value.equals("undefined")) ? null : value;

        try {
            if (method.equals("prepare") || method.equals("removePrepare") || method.equals("stopPrepare") || method.equals("ignoreQuerys")) {
                set("proxy", method, getProfileFixed);
            } else if (method.equals("event")) {
                set("player", method, getProfileFixed);
                // Recorded after forwarding, so the player manager sees the event first and later
                // request: calls pick this name up.
                mJSPlayerEventFunction = getProfileFixed;
            } else if (method.startsWith(PRE_METHOD_INIT)) {
                // e.g. "init:volume" with profile "5" becomes set("player", "volume", "5").
                final String newMethod = method.substring(PRE_METHOD_INIT.length());
                set("player", newMethod, getProfileFixed);
            } else if (method.equals("ready") || method.equals("pause") || method.equals("stop") || method.equals("play") || method.equals("fullscreen") || method.equals("video") || method.equals("position") || method.equals("orientation") || method.equals("aspect")) {
                set("player", method, getProfileFixed);
            } else if (method.equals("update") || method.equals("clearCache") || method.equals("canFinish") || method.equals("sendStatus") || method.equals("alert") || method.equals("openUrl") || method.equals("systemSettings") || method.equals("share")) {
                set("system", method, getProfileFixed);
            } else if (method.startsWith(PRE_METHOD_SETTINGS)) {
                final String newMethod = method.substring(PRE_METHOD_SETTINGS.length());
                set("settings", newMethod, getProfileFixed);
            } else if (method.startsWith(PRE_METHOD_REQUEST)) {
                // The request path, profile and current event function are serialized to JSON and
                // sent to the request manager as its "async" value, so an earlier set("event",
                // ...) call decides which function name travels with the request.
                final String newMethod = method.substring(PRE_METHOD_REQUEST.length());
                set("request", "async", Utils.toJSON(new RequestManager.AsyncRequestJson(newMethod, getProfileFixed, mJSPlayerEventFunction)));
            } else if (mManagers.containsKey(method)) {
                mManagers.get(method).set(getProfileFixed, getValueFixed);
                Log.d("TBPlayer/JS/SET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed));
            } else {
                // Unknown names are only logged; nothing is thrown back to the script.
                Log.e("TBPlayer/JS/SET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " not found!");
            }
        } catch (Exception e) {
            Log.d("TBPlayer/JS/SET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " exception!");
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String get(final String method) {
        // Unlike has, the single argument stays the method name, so routing below applies to it.
        return get(method, null, null);
    }

    @JavascriptInterface
    public String get(final String method, final String profile) {
        return get(method, profile, null);
    }

    @JavascriptInterface
    public String get(final String method, final String profile, final String value) {
        final String getProfileFixed = (profile != null && profile.equals("undefined") ? null : profile);
        final String getValueFixed = (value != null && value.equals("undefined") ? null : value);

        try {
            final String result;
            // Routed branches return the recursive result directly; only the inner call, which
            // hits the manager branch, writes the debug log.
            if (method.equals("build") || method.equals("device_id") || method.equals("device_mac") || method.equals("device_name") || method.equals("version") || method.equals("diagonal")) {
                return get("device", method, getProfileFixed);
            } else if (method.equals("fullscreen") || method.equals("video") || method.equals("playing") || method.equals("currentPosition") || method.equals("duration") || method.equals("decoders") || method.equals("aspect") || method.equals("aspectList")) {
                return get("player", method, getProfileFixed);
            } else if (method.equals("canFinish")) {
                return get("system", method, getProfileFixed);
            } else if (method.equals("rootList") || method.equals("filesList")) {
                return get("files", method, getProfileFixed);
            } else if (method.equals("systemSettings")) {
                // systemSettings and canShare answer "1" without consulting any manager.
                result = "1";
            } else if (method.equals(METHOD_CAN_SHARE)) {
                result = "1";
            } else if (method.startsWith(PRE_METHOD_SETTINGS)) {
                final String newMethod = method.substring(PRE_METHOD_SETTINGS.length());
                return get("settings", newMethod, getProfileFixed);
            } else if (method.startsWith(PRE_METHOD_INIT)) {
                final String newMethod = method.substring(PRE_METHOD_INIT.length());
                // Uses the two-argument overload, so the profile is dropped and the player manager
                // receives a null value.
                return get("player", newMethod);
            } else if (method.equals(METHOD_CONTENT)) {
                // The profile, if any, is handed to the request manager as the value for its
                // "sync" method.
                return get("request", "sync", getProfileFixed);
            } else if (mManagers.containsKey(method)) {
                // If the manager returns null, result.length() in the log below throws and the
                // catch turns the call into an empty string.
                result = mManagers.get(method).get(getProfileFixed, getValueFixed);
            } else {
                result = "";
                Log.e("TBPlayer/JS/GET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " not found!");
                // Returns before the debug log, so a miss is logged only as an error.
                return result;
            }
            // Results longer than 128 characters are logged as a size only, e.g. a 300-character
            // result logs as {300 bytes}.
            Log.d("TBPlayer/JS/GET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " -> " + ((result.length() > 128) ? String.format("{%d bytes}", result.length()) : result));
            return result;

        } catch (Exception e) {
            Log.e("TBPlayer/JS/GET", "" + method + " : " + ((getProfileFixed == null) ? "{null}" : getProfileFixed) + " " + ((getValueFixed == null) ? "{null}" : getValueFixed) + " exception!");
            e.printStackTrace();
        }
        // Reached only after an exception, so the script always receives a string, never null,
        // from this path.
        return "";
    }
}
