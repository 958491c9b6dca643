/*
 * Exposes the "system" commands that the embedded web page can call through the get/set/has
 * interface of AbstractManager: get answers queries (the finish flag and a report upload result as
 * JSON), while set dispatches commands to the action methods. Most actions are posted to the UI
 * thread with runOnUiThread. update downloads on its own worker thread and reports back through
 * getCallback().jsCustomEvent. sendReport blocks its caller until the upload finishes. The
 * mCanFinish flag is shared state, written through set and read through get, and mWakeLock is
 * created on demand by setScreenLock.
 */
package com.raldefen.plugin.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.BuildConfig;
import com.raldefen.plugin.Constants;
import com.raldefen.plugin.MainActivity;
import com.raldefen.plugin.utils.Logcat;
import com.raldefen.plugin.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.FileEntity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SystemManager extends AbstractManager
{
    public static final String NAME = "system";
    public static final String METHOD_UPDATE = "update";
    public static final String METHOD_CLEAR_CACHE = "clearCache";
    public static final String METHOD_CAN_FINISH = "canFinish";
    public static final String METHOD_SEND_STATUS = "sendStatus";
    public static final String METHOD_SEND_REPORT = "sendReport";
    public static final String METHOD_ALERT = "alert";
    public static final String METHOD_OPEN_URL = "openUrl";
    public static final String METHOD_SYSTEM_SETTINGS = "systemSettings";
    public static final String METHOD_FINISH = "finish";
    public static final String METHOD_CALL = "call";
    public static final String METHOD_SHARE = "share";
    public static final String METHOD_CAN_SHARE = "canShare";
    public static final String METHOD_SHOW_VERSION = "showVersion";
    public static final String[] METHODS = {
            METHOD_UPDATE, METHOD_CLEAR_CACHE, METHOD_CAN_FINISH,
            METHOD_SEND_STATUS, METHOD_SEND_REPORT, METHOD_ALERT, METHOD_OPEN_URL,
            METHOD_SYSTEM_SETTINGS, METHOD_SHARE, METHOD_FINISH, METHOD_CALL,
            METHOD_SHOW_VERSION
    };
    private final MainActivity mActivity;
    private final WebView mWebView;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Starts as true and stays so until the page sends set("canFinish", "0").
     */
    private boolean mCanFinish = true;

    public SystemManager(MainActivity activity, WebView webView)
    {
        mActivity = activity;
        mWebView = webView;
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
        // A null method counts as supported, and any other name must match an entry of METHODS
        // exactly; args is not examined.
        return method == null || Arrays.asList(METHODS).contains(method);
    }

    @Override
    public String get(String method, String args)
    {
        // get answers only canFinish and sendReport; a null or unrecognised method gets the empty
        // string.
        if (method != null)
        {
            if (method.equals(METHOD_CAN_FINISH))
            {
                return isCanFinish() ? "1" : "0";
            }
            else if (method.equals(METHOD_SEND_REPORT))
            {
                // sendReport posts synchronously, so this get call does not return until the
                // upload has succeeded or failed.
                return sendReportJson(args);
            }
        }

        return "";
    }

    @Override
    public void set(String method, String args)
    {
        // The first five commands run whatever args holds; the rest need non-null args and are
        // silently dropped otherwise, e.g. set("alert", null) shows nothing.
        if (method != null)
        {
            if (method.equals(METHOD_CLEAR_CACHE))
            {
                clearCache();
            }
            else if (method.equals(METHOD_SYSTEM_SETTINGS))
            {
                openNetwork();
            }
            else if (method.equals(METHOD_SEND_STATUS))
            {
                sendStatus(args);
            }
            else if (method.equals(METHOD_FINISH))
            {
                finish();
            }
            else if (method.equals(METHOD_SHOW_VERSION))
            {
                showVersion();
            }
            else if (args != null)
            {
                if (method.equals(METHOD_UPDATE))
                {
                    update(args);
                }
                else if (method.equals(METHOD_CAN_FINISH))
                {
                    // Only the exact string "1" enables finishing, so "true" or "01" turn it off.
                    setCanFinish(args.equals("1"));
                }
                else if (method.equals(METHOD_ALERT))
                {
                    toast(args);
                }
                else if (method.equals(METHOD_OPEN_URL))
                {
                    openUrl(args);
                }
                else if (method.equals(METHOD_SHARE))
                {
                    share(args);
                }
                else if (method.equals(METHOD_CALL))
                {
                    call(args);
                }
            }
        }
    }

    public void finish()
    {
        // Posted to the UI thread because set may be called from the web view's bridge thread
        // rather than the main thread.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mActivity.finish();
            }
        });
    }

    public void update(final String urlUpdate)
    {
        Log.d(NAME, "update: " + urlUpdate);
        // The download runs on a new thread so it does not block the caller; every result is
        // posted back to the UI thread before it reaches the page.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final File file = Utils.downloadUpdate(urlUpdate, Constants.PLUGIN_APK, new Utils.OnProgressListener()
                    {
                        @Override
                        public void OnProgress(final int p)
                        {
                            mActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Each progress value p from the downloader is forwarded as a
                                    // separate "progress" event.
                                    getCallback().jsCustomEvent(METHOD_UPDATE, "progress", p);
                                }
                            });
                        }
                    });
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getCallback().jsCustomEvent(METHOD_UPDATE, "complete");
                        }
                    });
                    // The installer is launched only after "complete" has been queued, and only
                    // when downloadUpdate returned without an IOException; FLAG_ACTIVITY_NEW_TASK
                    // goes with starting the activity from this worker thread.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), Constants.VND_PACKAGE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
                catch (IOException e)
                {
                    // Only IOException is caught here; any other exception ends the thread without
                    // sending an "error" event to the page.
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getCallback().jsCustomEvent(METHOD_UPDATE, "error");
                        }
                    });
                }
            }
        }).start();
    }

    public void clearCache()
    {
        Log.d(NAME, "clearCache");
        // Passing true clears the disk cache files as well as the in-memory cache.
        mWebView.clearCache(true);
    }

    public void setCanFinish(boolean canFinish)
    {
        Log.d(NAME, "setCanFinish " + canFinish);
        mCanFinish = canFinish;
    }

    public boolean isCanFinish()
    {
        return mCanFinish;
    }

    @SuppressWarnings("unused")
    public void setScreenLock(boolean lock)
    {
        Log.d(NAME, "setScreenLock = " + lock);
        // The lock is created lazily. Releasing also drops the reference, so the next lock request
        // builds a new one. Calling setScreenLock(false) with no lock creates one, finds it not
        // held, and discards it.
        if (mWakeLock == null)
            mWakeLock = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, NAME);
        if (lock)
            mWakeLock.acquire();
        else
        {
            // The isHeld check keeps release from being called on a lock that was never acquired.
            if (mWakeLock.isHeld()) mWakeLock.release();
            mWakeLock = null;
        }
    }

    public String sendReportJson(String url)
    {
        return Utils.toJSON(sendReport(url));
    }

    public Response sendReport(String url)
    {
        // With SyncHttpClient the handler callbacks run on the calling thread before post returns,
        // which is why response is already filled in at the return below. If neither callback
        // runs, code keeps its default of 0.
        SyncHttpClient client = new SyncHttpClient();
        final Response response = new Response();
        File fileReport = Logcat.getFileReport();
        // The whole log report file returned by Logcat is sent as the plain-text request body.
        FileEntity entity = new FileEntity(fileReport);
        client.post(mActivity, url, entity, "text/plain", new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                response.code = 2;
                response.message = throwable.getMessage();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // Code 0 means HTTP 200, and code 1 means any other status that still reached
                // onSuccess.
                response.code = statusCode == 200 ? 0 : 1;
                response.message = responseString;
                // toast posts to the UI thread, so calling it from this callback thread is
                // allowed.
                toast("Report sent");
            }
        });
        return response;
    }

    public void sendStatus(final String params)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Logcat.send is handed the activity and the raw params string from the page.
                Logcat.send(mActivity, params);
            }
        });
    }

    public void toast(final String text)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null or empty text shows no toast at all, and this also applies to
                // showVersion.
                if (text != null && !text.isEmpty())
                    Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void call(final String number)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number goes through Utils.ussdToCallableUri before it becomes the call URI.
                intent.setData(Utils.ussdToCallableUri(number));
                // Without the CALL_PHONE permission the call is skipped silently; no permission
                // request is made and the page is not notified.
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE))
                    return;
                mActivity.startActivity(intent);
            }
        });
    }

    public void openUrl(final String url)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The string is parsed as given and passed to whichever app handles ACTION_VIEW
                // for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            }
        });
    }

    public void openNetwork()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Opens the top-level device settings screen, not a specific network page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(intent);
            }
        });
    }

    private void share(final String text)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Sends the text as a plain-text ACTION_SEND intent started directly, without a
                // chooser wrapper.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                sharingIntent.setType("text/plain");
                mActivity.startActivity(sharingIntent);
            }
        });
    }

    public void showVersion()
    {
        toast(BuildConfig.VERSION_NAME);
    }

    /**
     * Result of sendReport that is turned into JSON for the page. Code is 0 for status 200, 1 for
     * another success status and 2 for a failure, and message holds either the response body or
     * the exception message.
     */
    public static class Response
    {
        int code;
        String message;
    }
}
