package com.raldefen.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric plays Android's part and launches MainActivity as Android would,
 * then the URL the middleware view loaded and the bridge's managers are printed.
 * Run: mvn -q test-compile exec:exec@start
 */
public class Launcher {

    /**
     * Runs Start through JUnit so Robolectric's runner sets up Android, which a plain main cannot.
     */
    public static void main(final String[] args) {
        final Result result = JUnitCore.runClasses(Start.class);
        for (final Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 1 on any failure, with the traces on stderr, so a build step running this sees it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            // Built directly rather than through App, so it shows the start as it is, permission
            // request included.
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final WebView middleware = activity.findViewById(R.id.middleware_view);
            final JSBridge bridge = (JSBridge) shadowOf(middleware).getJavascriptInterface(Constants.JS_OBJECT);
            System.out.println("middleware: " + shadowOf(middleware).getLastLoadedUrl());
            System.out.println(Constants.JS_OBJECT + ".managers(): " + bridge.managers());
        }
    }
}
