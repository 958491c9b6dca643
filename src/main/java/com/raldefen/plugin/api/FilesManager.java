/*
 * Answers listing queries under the name "files" as JSON string arrays: rootList gives a
 * one-element array holding the external storage path, filesList the entries of the directory path
 * passed as args. Null or unknown methods give an empty string, and set does nothing.
 */
package com.raldefen.plugin.api;

import android.os.Environment;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.utils.Utils;

import java.io.File;
import java.util.Arrays;

public class FilesManager extends AbstractManager
{
    public static final String NAME = "files";
    public static final String METHOD_ROOT_LIST = "rootList";
    public static final String METHOD_FILES_LIST = "filesList";

    public static final String[] METHODS = {
            METHOD_ROOT_LIST, METHOD_FILES_LIST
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
        return method == null || Arrays.asList(METHODS).contains(method);
    }

    @Override
    public String get(String method, String args)
    {
        if (method != null)
        {
            if (method.equals(METHOD_ROOT_LIST))
            {
                return Utils.toJSON(new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()});
            }
            else if (method.equals(METHOD_FILES_LIST))
            {
                // File.list gives bare names, not paths, and null when the path is not a readable
                // directory; that case and a null args both end as an empty JSON array.
                final String[] names = (args == null) ? null : new File(args).list();
                return Utils.toJSON(names == null ? new String[]{} : names);
            }
        }

        return "";
    }

    @Override
    public void set(String method, String args)
    {
    }
}
