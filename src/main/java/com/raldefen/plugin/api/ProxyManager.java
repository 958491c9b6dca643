/*
 * Exposes the static readings and commands of ProxyService under the manager name "proxy". Reads
 * go through get, which maps a method name to one ProxyService getter and renders the result as a
 * string. Commands go through set, which maps a method name to one ProxyService action. Every
 * entry point first checks ProxyService.isLoaded, so before the service is loaded has reports
 * false, get returns an empty string and set does nothing.
 */
package com.raldefen.plugin.api;

import android.text.TextUtils;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.ProxyService;

import java.util.Arrays;

public class ProxyManager extends AbstractManager
{
    public static final String NAME = "proxy";
    public static final String METHOD_AVERAGE = "average";
    public static final String METHOD_BANDWIDTHS = "bandwidths";
    public static final String METHOD_ERRORS = "errors";
    public static final String METHOD_CHUNKS = "chunks";
    public static final String METHOD_BUFFER_MAX = "buffer_max";
    public static final String METHOD_BUFFER_CURRENT = "buffer_current";
    public static final String METHOD_BANDWIDTH = "bandwidth";
    public static final String METHOD_CLEAR = "clear";
    public static final String METHOD_CACHE = "cache";
    public static final String METHOD_IGNORE_QUERYS = "ignoreQuerys";
    public static final String METHOD_VERSION_NAME = "version_name";
    public static final String METHOD_VERSION_CODE = "version_code";
    public static final String METHOD_PREPARE = "prepare";
    public static final String METHOD_STOP_PREPARE = "stopPrepare";
    public static final String METHOD_REMOVE_PREPARE = "removePrepare";

    /**
     * Lists both the read methods handled in get and the commands handled in set; has consults
     * this array, so a new name must be added here as well as in its branch to be reported as
     * supported.
     */
    public static final String[] METHODS = {
            METHOD_AVERAGE, METHOD_BANDWIDTHS, METHOD_ERRORS, METHOD_CHUNKS, METHOD_BUFFER_MAX,
            METHOD_BUFFER_CURRENT, METHOD_BANDWIDTH, METHOD_CLEAR, METHOD_CACHE, METHOD_IGNORE_QUERYS, METHOD_VERSION_NAME,
            METHOD_VERSION_CODE, METHOD_PREPARE, METHOD_STOP_PREPARE, METHOD_REMOVE_PREPARE
    };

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
        // A null method asks whether the manager itself is available, which depends only on the
        // load flag; otherwise the name must appear in METHODS.
        return ProxyService.isLoaded && (method == null || Arrays.asList(METHODS).contains(method));
    }

    @Override
    public String get(String method, String args)
    {
        // The null check must come before the equals chain, since each branch calls equals on
        // method.
        if (ProxyService.isLoaded && method != null)
        {
            if (method.equals(METHOD_AVERAGE))
            {
                return String.valueOf(ProxyService.getAverage());
            }
            else if (method.equals(METHOD_BANDWIDTHS))
            {
                return ProxyService.getBandwidthsJSON();
            }
            else if (method.equals(METHOD_ERRORS))
            {
                return ProxyService.getErrorsJSON();
            }
            else if (method.equals(METHOD_CHUNKS))
            {
                return ProxyService.getChunksJSON();
            }
            else if (method.equals(METHOD_BUFFER_MAX))
            {
                return String.valueOf(ProxyService.getBufferMax());
            }
            else if (method.equals(METHOD_BUFFER_CURRENT))
            {
                return String.valueOf(ProxyService.getBufferCurrent());
            }
            else if (method.equals(METHOD_BANDWIDTH))
            {
                return String.valueOf(ProxyService.getCurrentBandwidth());
            }
            else if (method.equals(METHOD_VERSION_NAME))
            {
                return ProxyService.getVersionName();
            }
            else if (method.equals(METHOD_VERSION_CODE))
            {
                return String.valueOf(ProxyService.getVersionCode());
            }
            else if (method.equals(METHOD_CACHE))
            {
                return String.valueOf(ProxyService.getCacheJSON());
            }
            else if (method.equals(METHOD_IGNORE_QUERYS))
            {
                // ignoreQuerys is also a set command; here it reads back the current value.
                return ProxyService.getIgnoreQuerys();
            }
        }

        // Reached when the service is not loaded, the method is null, or the name is a command
        // such as clear or prepare with no read branch, so callers cannot tell these cases from an
        // empty value.
        return "";
    }

    @Override
    public void set(String method, String args)
    {
        if (ProxyService.isLoaded && method != null)
        {
            if (method.equals(METHOD_CLEAR))
            {
                ProxyService.clearProxy();
            }
            else if (method.equals(METHOD_PREPARE))
            {
                // An empty or null argument starts preparing everything, while a non-empty
                // argument prepares only the entry it names; stopPrepare below follows the same
                // rule.
                if (TextUtils.isEmpty(args))
                    ProxyService.startPrepares();
                else ProxyService.prepareProxy(args);
            }
            else if (method.equals(METHOD_STOP_PREPARE))
            {
                if (TextUtils.isEmpty(args))
                    ProxyService.stopPrepares();
                else ProxyService.stopPrepare(args);
            }
            else if (args != null)
            {
                // These two commands are skipped when the argument is null, though an empty string
                // still passes through; any other unknown method name is ignored.
                if (method.equals(METHOD_REMOVE_PREPARE))
                    ProxyService.removePrepare(args);
                else if (method.equals(METHOD_IGNORE_QUERYS))
                    ProxyService.setIgnoreQuerys(args);
            }
        }
    }
}
