/*
 * Hosts web content and, while beta mode is on, turns hardware key presses into synthetic DOM
 * keyboard events instead of letting the WebView handle them. A key press goes from
 * dispatchKeyEvent through JSKeyCodes.map into a JSEvent, and the event's script text reaches the
 * page through loadJS as a javascript: URL. Other helpers load pages from the asset folder, switch
 * the background between transparent and black, delay redraws through one shared Handler, and
 * raise custom events or call page functions through the same loadJS path.
 */
package com.raldefen.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ExWebView extends WebView implements JSCallback {

    private static final String TAG = Constants.PRE_TAG + "ExWebView";
    private static final long DEFAULT_POST_INVALIDATE = 300; //ms
    private boolean mTransparent = false;
    private boolean mBeta = false;

    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that builds
     * the view, and the no-argument Handler constructor throws if that thread has none.
     */
    Handler mHandler = new Handler();

    public ExWebView(final Context context) {
        super(context);
    }

    public ExWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExWebView(final Context context, final AttributeSet attrs, final int defStyle, final int privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int action = event.getAction();
        final int keyCodeOrigin = event.getKeyCode();
        final int keyCode;
        // Only keys found in the map are intercepted; any other key, and every key while beta is
        // off, takes the normal WebView path.
        if (isBeta() && JSKeyCodes.map.containsKey(keyCodeOrigin)) {
            if (action == KeyEvent.ACTION_DOWN) {
                final JSEvent e = JSEvent.createKeyboardEvent("keydown");
                keyCode = JSKeyCodes.map.get(keyCodeOrigin);
                // DEL ignores its mapped value and sends the backspace code from Constants with
                // code "Backspace"; a mapped value of 0 (KEYCODE_UNKNOWN) sends only the hardware
                // scan code, so the page gets no keyCode.
                if (keyCodeOrigin == KeyEvent.KEYCODE_DEL || keyCode == 0) {
                    if (keyCodeOrigin == KeyEvent.KEYCODE_DEL) {
                        e.addProperty("keyCode", Constants.KEYCODE_BACKSPACE);
                        e.addProperty("code", "Backspace");
                    } else {
                        e.addProperty("scanCode", event.getScanCode());
                    }
                } else {
                    e.addProperty("keyCode", keyCode);
                    // Keys with no Unicode character fall back to their display label; for
                    // example, KEYCODE_A without modifiers gives 'a' here and keyCode 65.
                    if (event.getUnicodeChar() == 0) {
                        e.addProperty("key", event.getDisplayLabel());
                    } else {
                        e.addProperty("key", (char) event.getUnicodeChar());
                    }
                }
                loadJSEvent(e);
            }
            // Returning true for up events as well consumes them, so the release of an intercepted
            // key is swallowed and never reaches the page.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * One shared Runnable, but each postDelayed call queues another run, so several calls within
     * the delay cause several invalidates.
     */
    private Runnable triggerInvalidate = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Replaces the View's immediate redraw request with an invalidate 300 ms later on mHandler.
     */
    @Override
    public void postInvalidate() {
        postInvalidate(DEFAULT_POST_INVALIDATE);
    }

    public void postInvalidate(final long delayMilliseconds) {
        mHandler.postDelayed(triggerInvalidate, delayMilliseconds);
    }

    public final static String FILE_ANDROID_ASSET = "file:///android_asset/";

    public void loadAssets(final String asset) {
        loadUrl(FILE_ANDROID_ASSET.concat(asset));
    }

    public static void loadAssets(final WebView webView, final String asset) {
        webView.loadUrl(FILE_ANDROID_ASSET.concat(asset));
    }

    /**
     * Lists only the top level of the asset folder, so a nested path such as "web/index.html" is
     * never found and gives false; a listing failure is printed and also gives false.
     */
    public boolean tryLoadAssets(final Context context, final String asset) {
        try {
            final Resources resources = context.getResources();
            final List<String> assets = Arrays.asList(resources.getAssets().list(""));
            if (!assets.contains(asset)) {
                return false;
            }
            loadAssets(asset);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void enableTransparent(final boolean isTransparent) {
        mTransparent = isTransparent;
        enableTransparent(this, isTransparent);
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    public void toggleBeta(final boolean beta) {
        mBeta = beta;
    }

    public boolean isBeta() {
        return mBeta;
    }

    public static void enableTransparent(final WebView webView, final boolean isTransparent) {
        Log.d(TAG, "Enable transparent " + isTransparent);
        webView.setBackgroundColor(isTransparent ? android.graphics.Color.TRANSPARENT : android.graphics.Color.BLACK);
        // The layer type follows whether the view is hardware accelerated; below this API level
        // only the background colour changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setLayerType(webView.isHardwareAccelerated() ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void jsDocumentKeyDownOrKeyBoardDownEvent(final int keyCode, final boolean isKeyboard) {
        if (isKeyboard) {
            jsKeyboardDownEvent(keyCode);
        } else {
            jsDocumentKeyDown(keyCode);
        }
    }

    public void jsKeyboardDownEvent(final int keyCode) {
        jsKeyboardEvent("keydown", keyCode);
    }

    public void jsDocumentKeyDown(final int keyCode) {
        // Needs the page to define a jQuery-style $; Locale.US keeps the number in ASCII digits.
        loadJS(String.format(Locale.US, "var e = $.Event(\"keydown.navigation\"); e.keyCode = %d; $(document.body).trigger(e);", keyCode));
    }

    public void jsKeyboardEvent(final String type, final int keyCode) {
        final JSEvent e = JSEvent.createKeyboardEvent(type);
        e.addProperty("keyCode", keyCode);
        loadJSEvent(e);
    }

    @Override
    public void jsCustomEvent(final String eventName, final Object... args) {
        loadJS(String.format("var e = new CustomEvent(%s, { 'detail': [ %s ] }); document.body.dispatchEvent(e);", JSUtils.toJS(eventName), JSUtils.toJSLine(args)));
    }

    @Override
    public void jsFunction(final String method, final Object... args) {
        loadJS(String.format("%s(%s);", method, JSUtils.toJSLine(args)));
    }

    public void loadJSEvent(final JSEvent e) {
        loadJS(e.toJS());
    }

    private void loadJS(final String js) {
        Log.d(TAG, "JS: " + js);
        // Wrapping the script in a function that runs at once keeps each call's var e local, so
        // repeated events don't clash.
        loadUrl(String.format("javascript: (function() {" + "%s" + "})();", js));
    }
}
