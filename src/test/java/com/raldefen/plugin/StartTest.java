/*
 * Covers startup and activity-level behaviour: the loading view and middleware URL, the bridge's
 * manager list, ready, orientation from the stored setting and from the page, the back key gated
 * by canFinish, beta mode turning key presses into injected KeyboardEvent scripts, and autostart
 * at boot through StartService. Preferences stored before new App() shape what onCreate does, so
 * several tests store them first.
 */
package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.raldefen.plugin.service.StartService;
import com.raldefen.plugin.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoadingAndLoadsMiddlewareWithBridge() throws Exception {
        final App app = new App();
        // The last loaded URL is the middleware page itself, built from the HTTPS prefix and the
        // non-beta path.
        assertEquals("https://middleware.example/middleware", app.lastJS());
        // All seven managers are expected, in exactly this order.
        assertEquals("[\"settings\",\"proxy\",\"request\",\"system\",\"files\",\"device\",\"player\"]", app.bridge.managers());
        assertTrue(app.page.getSettings().getJavaScriptEnabled());
        final View loading = app.activity.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading view loads its page through an android_asset file URL, and that asset must
        // exist and be non-empty.
        assertEquals("file:///android_asset/loading.html", shadowOf((ExWebView) loading).getLastLoadedUrl());
        try (InputStream in = app.activity.getAssets().open(Constants.LOADING_URL)) {
            assertTrue(in.read() > 0);
        }
        assertTrue(app.activity.findViewById(R.id.video_view) instanceof android.view.SurfaceView);
        // A missing asset returns false and leaves the last loaded URL unchanged.
        assertFalse(((ExWebView) loading).tryLoadAssets(app.activity, "missing.html"));
        assertEquals("file:///android_asset/loading.html", shadowOf((ExWebView) loading).getLastLoadedUrl());
    }

    @Test
    public void readyHidesLoadingView() throws Exception {
        final App app = new App();
        // The loading view is only expected to hide once posted work has run, hence the wait.
        app.bridge.set("ready");
        App.idleUntil(() -> app.activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void orientationFromSettingAndPage() {
        // Stored before the activity is built, so onCreate applies portrait.
        Preference.setSetting("orientation", "portrait");
        final App app = new App();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        // An orientation from the page takes effect only after the main looper runs; an unknown
        // word gives UNSPECIFIED.
        app.bridge.set("orientation", "landscape");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
        app.bridge.set("orientation", "upside");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.activity.getRequestedOrientation());
    }

    @Test
    public void backClosesOnlyWhileCanFinish() {
        final App app = new App();
        // While canFinish is 0, back is ignored; after it is set to 1, back finishes the activity.
        app.bridge.set("canFinish", "0");
        assertEquals("0", app.bridge.get("canFinish"));
        app.activity.onBackPressed();
        assertFalse(app.activity.isFinishing());
        app.bridge.set("canFinish", "1");
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void betaTurnsKeysIntoKeyboardEvents() {
        final App plain = new App();
        // Without beta, a key press loads nothing, so the last URL is still the middleware page.
        plain.page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("https://middleware.example/middleware", plain.lastJS());

        // Stored before building, so the new App loads the beta portal path and its view turns
        // keys into scripts.
        Preference.setIsBeta(true);
        final App beta = new App();
        assertEquals("https://middleware.example/portal/android.html", beta.lastJS());
        beta.page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        String js = beta.lastJS();
        // Key A becomes a javascript: URL that creates a bubbling keydown with keyCode forced to
        // 65; DEL maps to 8 with code Backspace.
        assertTrue(js, js.startsWith("javascript:") && js.contains("new KeyboardEvent('keydown',{bubbles: true})")
                && js.contains("Object.defineProperty(e, 'keyCode', {'value': 65})"));
        beta.page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        js = beta.lastJS();
        assertTrue(js, js.contains("'keyCode', {'value': 8}") && js.contains("'code', {'value': \"Backspace\"}"));
        assertEquals(8, new JSKeyCodes().getJSKeyCode(KeyEvent.KEYCODE_DEL));
        js = JSEvent.createKeyboardEvent("keyup").addParameter("cancelable", true).toJS();
        // The order of parameters in the built object is not fixed, so either order is accepted.
        assertTrue(js, js.contains("{bubbles: true,cancelable: true}") || js.contains("{cancelable: true,bubbles: true}"));
    }

    @Test
    public void bootStartsActivityOnlyWithAutostart() {
        final Application application = RuntimeEnvironment.getApplication();
        // autostart defaults to 0, and a boot then starts no activity.
        assertEquals("0", Preference.getSetting("autostart", ""));
        assertNull(boot(application));

        // Setting autostart through a fresh App's bridge is enough for the next boot to start
        // MainActivity.
        new App().bridge.set("settings:autostart", "1");
        final Intent started = boot(application);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private static Intent boot(final Application application) {
        // Robolectric only records the service start, so the service is built and its start
        // command is run here by hand.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final Intent service = shadowOf(application).getNextStartedService();
        assertEquals(StartService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(StartService.class, service).create().startCommand(0, 1);
        return shadowOf(application).getNextStartedActivity();
    }
}
