/*
 * Exposes device facts under the name "device" as string results of get, one method name per fact:
 * build number, Android ID, MAC, device name, version name and the screen diagonal measured
 * through the activity passed in. get returns an empty string for a null or unknown name, set does
 * nothing, so every value is read-only, and args is ignored throughout.
 */
package com.raldefen.plugin.api;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.MainActivity;
import com.raldefen.plugin.utils.Utils;

import java.util.Arrays;

public class DeviceManager extends AbstractManager
{
    public static final String NAME = "device";
    public static final String METHOD_BUILD = "build";
    public static final String METHOD_DEVICE_ID = "device_id";
    public static final String METHOD_DEVICE_MAC = "device_mac";
    public static final String METHOD_DEVICE_NAME = "device_name";
    public static final String METHOD_VERSION = "version";
    public static final String METHOD_DIAGONAL = "diagonal";

    public static final String[] METHODS = {
            METHOD_BUILD, METHOD_DEVICE_ID, METHOD_DEVICE_MAC, METHOD_DEVICE_NAME, METHOD_VERSION, METHOD_DIAGONAL
    };

    private final MainActivity mActivity;

    public DeviceManager(MainActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public String[] methods()
    {
        return METHODS;
    }

    @Override
    public boolean has(String method, String args)
    {
        // A null method counts as present, so has(null, ...) is true while get(null, ...) gives an
        // empty string.
        return method == null || Arrays.asList(METHODS).contains(method);
    }

    @Override
    public String get(String method, String args)
    {
        if (method != null)
        {
            if (method.equals(METHOD_BUILD))
            {
                return String.valueOf(Utils.getVersionCode());
            }
            else if (method.equals(METHOD_DEVICE_ID))
            {
                return Utils.getAndroidID();
            }
            else if (method.equals(METHOD_DEVICE_MAC))
            {
                return Utils.getDeviceMAC();
            }
            else if (method.equals(METHOD_DEVICE_NAME))
            {
                return Utils.getDeviceName();
            }
            else if (method.equals(METHOD_VERSION))
            {
                return Utils.getVersionName();
            }
            else if (method.equals(METHOD_DIAGONAL))
            {
                // Only this entry uses the activity; String.valueOf turns the numeric result into
                // its decimal text.
                return String.valueOf(Utils.getDiagonalInches(mActivity));
            }
        }

        return "";
    }

    @Override
    public void set(String method, String args)
    {
    }
}
