package com.raldefen.plugin;

import com.raldefen.plugin.utils.Utils;

public class JSUtils {

    /**
     * A JavaScript literal of the value: a quoted, escaped string, a number, a boolean or null.
     */
    public static String toJS(final Object value) {
        return Utils.toJSON(value);
    }

    /**
     * The literals of the values, comma-separated, as the arguments of a call.
     */
    public static String toJSLine(final Object... values) {
        final StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (final Object value : values) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(toJS(value));
            }
        }
        return sb.toString();
    }
}
