/*
 * Robolectric tests that drive the plugin through the app's JavaScript bridge. Each test builds an
 * App, then calls bridge.set or bridge.get with an action name and arguments. It waits with a
 * main-looper idle, or with App.idleUntil for work done off the main thread, then checks the
 * results through Robolectric shadows: started intents, toasts and the JavaScript strings that
 * App.js() collects. Network actions talk to an App.Server that answers every request with a fixed
 * status and body, and try-with-resources closes it.
 */
package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @Test
    public void updateDownloadsApkAndStartsInstaller() throws Exception {
        final App app = new App();
        final ShadowActivity activity = shadowOf(app.activity);
        try (App.Server server = new App.Server(200, "APK-BYTES")) {
            app.bridge.set("update", server.url("/plugin.apk"));
            // Waits for both the installer intent and the "complete" update event. peek leaves the
            // intent queued so it can be taken below.
            App.idleUntil(() -> activity.peekNextStartedActivity() != null
                    && App.js().stream().anyMatch(js -> js.contains("'detail': [ \"complete\" ]")));
        }
        // A full download must also have sent an update CustomEvent with progress 100.
        assertTrue(App.js().stream().anyMatch(js -> js.contains("new CustomEvent(\"update\", { 'detail': [ \"progress\", 100 ] })")));
        final Intent installer = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Constants.VND_PACKAGE, installer.getType());
        // The installer points at the downloaded file, so its name and content are compared with
        // what the server sent.
        final File apk = new File(installer.getData().getPath());
        assertEquals(Constants.PLUGIN_APK, apk.getName());
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void failedUpdateGivesErrorEvent() throws Exception {
        final App app = new App();
        try (App.Server server = new App.Server(404, "")) {
            app.bridge.set("update", server.url("/missing.apk"));
            // A 404 answer must end in an "error" update event.
            App.idleUntil(() -> App.js().stream().anyMatch(js -> js.contains("'detail': [ \"error\" ]")));
        }
        // No installer is started after a failed download.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void sendStatusOffersReportByMail() throws Exception {
        final App app = new App();
        app.bridge.set("sendStatus", "channel 5 freezes");
        App.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        final Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent under EXTRA_INTENT: the user's text goes into the
        // body, and the report file is attached as EXTRA_STREAM.
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("channel 5 freezes"));
        final Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new String(Files.readAllBytes(new File(report.getPath()).toPath()), "UTF-8").contains("MemTotal"));
    }

    @Test
    public void sendReportPostsTheReport() throws Exception {
        final App app = new App();
        try (App.Server server = new App.Server(200, "stored")) {
            // bridge.get returns its JSON result directly: code 0, with the server's body as the
            // message. The posted report must contain a MemTotal entry.
            assertEquals("{\"code\":0,\"message\":\"stored\"}", app.bridge.get("system", "sendReport", server.url("/report")));
            assertTrue(server.received.contains("MemTotal"));
        }
        // The success toast is posted to the main looper, so it is only visible after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        try (App.Server server = new App.Server(500, "")) {
            // A 500 answer gives code 2.
            assertTrue(app.bridge.get("system", "sendReport", server.url("/report")).startsWith("{\"code\":2,"));
        }
    }

    @Test
    public void actionsStartIntentsToastAndClearCache() {
        final App app = new App();
        final ShadowActivity activity = shadowOf(app.activity);
        app.bridge.set("alert", "Hello");
        app.bridge.set("openUrl", "https://example.org/help");
        app.bridge.set("share", "Watch this");
        app.bridge.set("systemSettings");
        app.bridge.set("clearCache");
        app.bridge.set("system", "showVersion");
        // All six actions post their work to the main looper, and one idle runs them all.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast("Hello"));
        // showVersion runs last, so its version text is the latest toast.
        assertEquals("3.12.1594_armv7", ShadowToast.getTextOfLatestToast());
        // Started intents are read back newest first: settings, then share, then the opened URL.
        assertEquals(Settings.ACTION_SETTINGS, activity.getNextStartedActivity().getAction());
        assertEquals("Watch this", activity.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("https://example.org/help"), activity.getNextStartedActivity().getData());
        assertTrue(shadowOf(app.page).wasClearCacheCalled());
    }

    @Test
    public void callNeedsPermission() {
        final App app = new App();
        // Creating the App requests these three permissions. CALL_PHONE stays ungranted until the
        // grant below.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE), Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions));
        app.bridge.set("system", "call", "*100#");
        shadowOf(Looper.getMainLooper()).idle();
        // Without CALL_PHONE, the call action starts nothing.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.bridge.set("system", "call", "*100#");
        shadowOf(Looper.getMainLooper()).idle();
        final Intent call = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // '#' is percent-encoded as %23 in the tel URI, while '*' is kept: "*100#" becomes
        // "tel:*100%23".
        assertEquals("tel:*100%23", call.getData().toString());
    }

    @Test
    public void finishClosesTheApp() {
        final App app = new App();
        app.bridge.set("system", "finish");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.activity.isFinishing());
    }
}
