/*
 * Runs HTTP GETs through one shared AsyncHttpClient and hands each body to a callback along with
 * the caller's request id, so answers can be matched to requests.
 */
package com.raldefen.plugin.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AsyncClient {

    public interface OnResponse {
        void onResponse(String idRequest, String response);
    }

    private static final String TAG = "TBPlayer/AsyncClient";
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    /**
     * Fetches the uri in the background; the body (empty on failure) reaches the listener with the request's id.
     */
    public static void makeRequest(final String uri, final String id, final OnResponse listener) {
        // Set on the shared client before each request, so every request carries the current Utils
        // user agent.
        CLIENT.setUserAgent(Utils.getUserAgent());
        CLIENT.get(uri, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onResponse(id, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "Request " + id + " failed: " + statusCode + " " + throwable);
                // The listener is still called, with an empty body, so a failure looks like an
                // empty response.
                listener.onResponse(id, "");
            }
        });
    }
}
