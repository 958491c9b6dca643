/*
 * Hosts the middleware page. onCreate asks for permissions, loads a loading page into one web
 * view, registers a JSBridge holding seven managers on the other, starts ProxyService and then
 * loads the middleware URL over HTTPS. SystemManager and PlayerManager are kept in fields because
 * the lifecycle callbacks use them: back is honoured only while SystemManager allows finishing,
 * pause shrinks the player and may stop it, resume restores it, and destroy stops both the player
 * and the proxy.
 */
package com.raldefen.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.raldefen.plugin.api.DeviceManager;
import com.raldefen.plugin.api.FilesManager;
import com.raldefen.plugin.api.PlayerManager;
import com.raldefen.plugin.api.ProxyManager;
import com.raldefen.plugin.api.RequestManager;
import com.raldefen.plugin.api.SettingsManager;
import com.raldefen.plugin.api.SystemManager;
import com.raldefen.plugin.utils.Preference;
import com.raldefen.plugin.utils.Utils;

import java.util.Arrays;

public class MainActivity extends Activity {

    private static final String TAG = Constants.PRE_TAG + "MainActivity";
    /**
     * Request code sent with the permission request; it only tags that request's result.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private ExWebView mWebView;
    private ExWebView mLoadingView;
    private PlayerManager mPlayerManager;
    private SystemManager mSystemManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Utils.verifyPermissions(this, Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE), REQUEST_PERMISSIONS);
        final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_view);
        mWebView = (ExWebView) findViewById(R.id.middleware_view);
        mLoadingView = (ExWebView) findViewById(R.id.loading_view);

        mLoadingView.loadAssets(Constants.LOADING_URL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Beta mode comes from the stored preference, the same flag that picks the beta middleware
        // path below, so the view's mode and the loaded page match.
        mWebView.toggleBeta(Preference.IsBeta());

        mSystemManager = new SystemManager(this, mWebView);
        mPlayerManager = new PlayerManager(this, mWebView, surfaceView);
        // The same SystemManager and PlayerManager instances serve both the page, through the
        // bridge, and the lifecycle callbacks below.
        final JSBridge bridge = new JSBridge(mWebView);
        bridge.addManager(new SettingsManager());
        bridge.addManager(new ProxyManager());
        bridge.addManager(new RequestManager(this));
        bridge.addManager(mSystemManager);
        bridge.addManager(mPlayerManager);
        bridge.addManager(new DeviceManager(this));
        bridge.addManager(new FilesManager());
        // The interface is added before loadUrl, so the middleware page finds it under
        // Constants.JS_OBJECT when it first loads.
        mWebView.addJavascriptInterface(bridge, Constants.JS_OBJECT);

        // Started here and stopped in onDestroy, so the proxy lives exactly as long as this
        // activity.
        ProxyService.start();
        setOrientation(Preference.getOrientation());

        // A custom server is used only when Constants.CHECK_CUSTOM accepts it; otherwise the
        // default server is used.
        final String server = Constants.CHECK_CUSTOM(Constants.CUSTOM_MIDDLEWARE_SERVER)
                ? Constants.CUSTOM_MIDDLEWARE_SERVER : Constants.DEFAULT_MIDDLEWARE_SERVER;
        final String url = "https://" + server + "/" + (Preference.IsBeta() ? Constants.MIDDLEWARE_PATH_BETA : Constants.MIDDLEWARE_PATH);
        Log.i(TAG, "Load middleware " + url);
        mWebView.loadUrl(url);
    }

    public void ready() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void setOrientation(final String orientation) {
        // Comparing from the literal side keeps a null orientation from throwing; any value other
        // than the two known words clears the request to UNSPECIFIED.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onBackPressed() {
        // When SystemManager does not allow finishing, the press is swallowed and the activity
        // stays open.
        if (mSystemManager.isCanFinish()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        mPlayerManager.updateSize(false);
        if (!mPlayerManager.isAllowBackgroundPlaying()) {
            mPlayerManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerManager.updateSize(true);
        mPlayerManager.resume();
    }

    @Override
    protected void onDestroy() {
        // The player stops before the proxy that its URLs may be routed through.
        mPlayerManager.stop();
        ProxyService.stop();
        super.onDestroy();
    }
}
