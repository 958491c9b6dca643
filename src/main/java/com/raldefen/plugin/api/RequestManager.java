/*
 * Fetches the content of a URI for the JavaScript side, either synchronously as the returned
 * string or asynchronously with the body delivered later to a named JS function. get dispatches to
 * sync or async, while set only starts async requests and drops the returned id. async parses a
 * JSON request into AsyncRequestJson, hands it to AsyncClient, and posts the response back on the
 * activity's UI thread to the callback.
 */
package com.raldefen.plugin.api;

import android.net.Uri;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.MainActivity;
import com.raldefen.plugin.utils.AsyncClient;
import com.raldefen.plugin.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class RequestManager extends AbstractManager
{
    private final MainActivity mActivity;

    public static final String NAME = "request";
    public static final String METHOD_SYNC = "sync";
    public static final String METHOD_ASYNC = "async";

    public static final String[] METHODS = {
            METHOD_ASYNC, METHOD_SYNC
    };
    /**
     * Prefixed to the request id in async callbacks, so a request with id "42" reaches the JS
     * function as "response:42".
     */
    public static final String PRE_CALLBACK_RESPONSE = "response:";

    public RequestManager(MainActivity activity)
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
        return method == null || Arrays.asList(METHODS).contains(method);
    }

    @Override
    public void set(String method, String args)
    {
        if (METHOD_ASYNC.equals(method) && args != null)
        {
            async(args);
        }
    }

    @Override
    public String get(String method, String args)
    {
        if (method != null && args != null)
        {
            if (method.equals(METHOD_SYNC))
            {
                return sync(args);
            }
            else if (method.equals(METHOD_ASYNC))
            {
                return async(args);
            }
        }

        return "";
    }

    private String sync(String input)
    {
        try
        {
            Uri uri = Uri.parse(input);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream reader;
            // File URIs are read through the content resolver; "https" gets an HttpsURLConnection,
            // and any other scheme such as "http" falls to a plain URLConnection, both sending the
            // app's user agent.
            if (uri.getScheme().startsWith("file"))
            {
                reader = mActivity.getContentResolver().openInputStream(uri);
            }
            else if (uri.getScheme().startsWith("https"))
            {
                HttpsURLConnection network = (HttpsURLConnection) new URL(input).openConnection();
                network.setRequestProperty("User-Agent", Utils.getUserAgent());
                reader = new BufferedInputStream(network.getInputStream());
            }
            else
            {
                URLConnection network = new URL(input).openConnection();
                network.setRequestProperty("User-Agent", Utils.getUserAgent());
                reader = new BufferedInputStream(network.getInputStream());
            }
            int len;
            byte[] data = new byte[1024];
            // A null stream yields an empty string instead of a read.
            if (reader == null) return "";
            while ((len = reader.read(data)) != -1)
            {
                out.write(data, 0, len);
            }
            reader.close();
            // Bytes are decoded with the platform default charset only after the whole body is
            // buffered, so characters split across 1024-byte chunks stay intact.
            return out.toString();
        }
        catch (IOException e)
        {
            // Any I/O failure is logged and turned into an empty string, the same result as an
            // empty response.
            e.printStackTrace();
        }

        return "";
    }

    public String async(String json)
    {
        final AsyncRequestJson requestJson = Utils.fromJSON(json, AsyncRequestJson.class);
        AsyncClient.makeRequest(requestJson.uri, requestJson.id, new AsyncClient.OnResponse()
        {
            @Override
            public void onResponse(final String idRequest, final String response)
            {
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCallback().jsFunction(requestJson.func, PRE_CALLBACK_RESPONSE + idRequest, response);
                    }
                });
            }
        });
        // The id is returned at once, before the response arrives, so the caller can match it
        // against the later "response:" callback.
        return requestJson.id;
    }

    /**
     * Shape of the JSON that async expects: id labels the request and its callback, uri is the
     * address to fetch, and func names the JS function that receives the response.
     */
    public static class AsyncRequestJson
    {
        public final String id;
        public final String uri;
        public final String func;

        public AsyncRequestJson(String id, String uri, String func)
        {
            this.id = id;
            this.uri = uri;
            this.func = func;
        }
    }
}
