/*
 * Builds the text of a script that constructs a DOM event, runs extra statements on it, defines
 * properties on it and dispatches it on document.body; ExWebView runs that text in the page.
 */
package com.raldefen.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSEvent {


    private String name;
    private String type;
    private List<String> afterInit;
    /**
     * Both maps are HashMaps, so the order of entries in the output varies and a name added twice
     * keeps only its last value; properties are written after construction with
     * Object.defineProperty, while parameters go into the constructor's option object.
     */
    private Map<String, Object> properties;
    private Map<String, Object> parameters;

    private JSEvent(final String name, final String type) {
        this.name = name;
        this.type = type;
        afterInit = new ArrayList<>();
        properties = new HashMap<>();
        parameters = new HashMap<>();
    }

    public static JSEvent createEvent(final String name, final String type) {
        return new JSEvent(name, type);
    }

    public static JSEvent createKeyboardEvent(final String type) {
        return new JSEvent("KeyboardEvent", type).addAfterInit("delete e.keyCode;").addParameter("bubbles", true);
    }

    public JSEvent addAfterInit(final String afterInit) {
        this.afterInit.add(afterInit);
        return this;
    }

    public JSEvent addParameter(final String name, final Object value) {
        this.parameters.put(name, value);
        return this;
    }

    public JSEvent addProperty(final String name, final Object value) {
        this.properties.put(name, value);
        return this;
    }

    public String toJS() {
        final StringBuilder sb = new StringBuilder();
        // The type is placed inside single quotes as given; for createKeyboardEvent("keydown") the
        // script starts with var e = new KeyboardEvent('keydown'.
        sb.append(String.format("var e = new %s('%s'", name, type));

        if (!parameters.isEmpty()) {
            sb.append(",{");
            String separator = "";
            for (final Map.Entry<String, Object> entry : parameters.entrySet()) {
                sb.append(String.format("%s%s: %s", separator, entry.getKey(), JSUtils.toJS(entry.getValue())));
                separator = ",";
            }
            sb.append("}");
        }

        sb.append("); ");

        // Statements are joined with no separator, so each must end with its own semicolon, and
        // they run before any property is defined.
        if (!afterInit.isEmpty()) {
            for (final String afterInit : this.afterInit) {
                sb.append(afterInit);
            }
        }

        if (!properties.isEmpty()) {
            for (final Map.Entry<String, Object> entry : properties.entrySet()) {
                sb.append(String.format("Object.defineProperty(e, '%s', {'value': %s}); ", entry.getKey(), JSUtils.toJS(entry.getValue())));
            }
        }

        sb.append("document.body.dispatchEvent(e);");
        return sb.toString();
    }
}
