/*
 * Maps manager calls onto Preference settings, with each setting key acting as a method name and
 * the argument as a value or default.
 */
package com.raldefen.plugin.api;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.utils.Preference;

public class SettingsManager extends AbstractManager
{
    public static final String NAME = "settings";

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public String[] methods()
    {
        return Preference.getAll();
    }

    @Override
    public boolean has(String method, String args)
    {
        // Both null asks whether the manager exists, which is always true.
        if (method == null && args == null) return true;
        else if (method == null || method.isEmpty()) return false;
        // A key counts as present when looking it up with a null default returns something
        // non-null.
        return Preference.getSetting(method, null) != null;
    }

    @Override
    public String get(String method, String args)
    {
        if (method == null || method.isEmpty()) return "";
        // The argument is the default returned when the key is unset; with no argument that
        // default is an empty string.
        if (args == null) return Preference.getSetting(method, "");
        return Preference.getSetting(method, args);
    }

    @Override
    public void set(String method, String args)
    {
        // A null argument removes the setting instead of storing a value.
        if (method != null && args != null)
            Preference.setSetting(method, args);
        else if (method != null)
            Preference.removeSetting(method);
    }
}
