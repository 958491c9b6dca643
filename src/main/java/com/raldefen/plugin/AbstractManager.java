/*
 * Base class for named managers that answer string-keyed has, set and get calls and list their
 * method names for the JavaScript bridge. It also holds shared flag strings and the JSCallback
 * that JSBridge.addManager injects before storing the manager.
 */
package com.raldefen.plugin;

public abstract class AbstractManager {
    public static final String VALUE_NULL = "0";
    public static final String VALUE_DISABLE = "0";
    public static final String VALUE_ENABLE = "1";
    public static final String VALUE_EMPTY = "";
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_NOT_SET = "-1";
    public abstract boolean has(String method, String value);
    public abstract String name();
    public abstract String[] methods();
    public abstract void set(String method, String value);
    public abstract String get(String method, String value);
    /**
     * Null until setCallback runs; JSBridge.addManager sets it before putting the manager in its
     * map.
     */
    private JSCallback mCallback = null;

    public JSCallback getCallback() {
        return mCallback;
    }

    public void setCallback(final JSCallback callback) {
        mCallback = callback;
    }
}
