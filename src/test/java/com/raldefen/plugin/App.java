package com.raldefen.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The started app as the page holds it: MainActivity built by Robolectric as Android would, and the
 * bridge it registered as tbplayer. Helpers play the host's part: the looper, a Surface, an HTTP server.
 */
public class App {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ExWebView page;
    public final JSBridge bridge;

    /**
     * setup() runs create, start and resume, so the page's first load and its bridge are in place
     * when this returns.
     */
    public App() {
        // Android reads a device's Android ID through Settings.System too; Robolectric has none there
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f09c2d1e4b7a8");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the start asks for its permissions through a started activity; take it, so a job's is the next
        shadowOf(activity).getNextStartedActivity();
        page = activity.findViewById(R.id.middleware_view);
        // The bridge is read back from the page, so tests reach the same managers the page calls.
        bridge = (JSBridge) shadowOf(page).getJavascriptInterface(Constants.JS_OBJECT);
    }

    /** What the page was last told, e.g. the javascript: call of an event function. */
    public String lastJS() {
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Every JavaScript the page was given, in order (ExWebView logs each before loading it). */
    public static List<String> js() {
        final List<String> list = new ArrayList<>();
        // The log is kept for the whole test, so an entry seen once stays; callers match with
        // contains, not the last entry.
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBPlayer/ExWebView")) {
            if (item.msg.startsWith("JS: ")) {
                // 4 is the length of "JS: ".
                list.add(item.msg.substring(4));
            }
        }
        return list;
    }

    /** Runs what is posted to the main thread until done holds, for 10 s at the most. */
    public static void idleUntil(final Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time: HTTP and player work runs on other threads in real
        // time, while the looper's clock moves only in idleFor.
        final long end = System.currentTimeMillis() + 10_000;
        do {
            // Each pass moves the looper clock 50 ms, so delayed posts run as well as due ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            // Gives background threads real time to post their results before the next check.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** A server on 127.0.0.1 answering every request with status and body; the last request body is kept. */
    public static class Server implements AutoCloseable {
        public final HttpServer http;
        public volatile String received;

        public Server(final int status, final String body) throws IOException {
            // Port 0 lets the system pick a free port, and url() reads the one picked; backlog 0
            // means the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                // The body is read before the reply is sent, so received is set by the time the
                // client has the response.
                received = read(exchange.getRequestBody());
                final byte[] bytes = body.getBytes("UTF-8");
                // The length is the UTF-8 byte count, not the character count, so non-ASCII bodies
                // are sent whole.
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            http.start();
        }

        public String url(final String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            // 0: stop without waiting for open exchanges.
            http.stop(0);
        }

        private static String read(final InputStream in) throws IOException {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Android's WebView has the page's scale, 1 for a page shown as it is; Robolectric's has 0. */
    @Implements(WebView.class)
    public static class WebViewWithScale extends ShadowWebView {
        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    /** Android gives a SurfaceView's holder a valid Surface; Robolectric's gives none. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * The same Surface and holder are returned on every call, so the player always sees one
         * surface.
         */
        private final Surface mSurface = new Surface(new SurfaceTexture(0));
        private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return mSurface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return mHolder;
        }
    }
}
