/*
 * Exercises the JSBridge that a real MainActivity registers, through its get, set, has and methods
 * calls. The tests cover introspection of managers and method names, settings that survive a rerun
 * of MainApplication.onCreate, silent handling of unknown names, synchronous content fetches from
 * HTTP and files, and asynchronous requests whose answers reach a page event function. Each test
 * builds a fresh App.
 */
package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldefen.plugin.api.PlayerManager;
import com.raldefen.plugin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void introspection() {
        final App app = new App();
        // methods returns a manager's METHODS list as JSON; an unknown manager gives an empty JSON
        // array instead of failing.
        assertEquals(Utils.toJSON(PlayerManager.METHODS), app.bridge.methods("player"));
        assertEquals("[]", app.bridge.methods("nothing"));
        assertTrue(app.bridge.has("player"));
        assertTrue(app.bridge.has("player", "volume"));
        assertTrue(app.bridge.has("system", "undefined"));
        assertFalse(app.bridge.has("player", "nothing"));
        assertFalse(app.bridge.has("nothing"));
    }

    @Test
    public void settingsStoredReadRemovedAndDefaultsKept() {
        final App app = new App();
        // For settings, methods lists the stored keys, so each default key must appear quoted in
        // that JSON.
        final String keys = app.bridge.methods("settings");
        for (final String key : new String[]{"language", "autostart", "autostart_hls_cache", "decoder"}) {
            assertTrue(keys, keys.contains("\"" + key + "\""));
        }
        assertTrue(app.bridge.has("settings", "decoder"));
        // The manager:key form reaches a single setting; decoder defaults to hardware.
        assertEquals("hardware", app.bridge.get("settings:decoder"));

        app.bridge.set("settings:decoder", "software");
        app.bridge.set("settings:operator_name", "Example TV");
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("software", app.bridge.get("settings:decoder"));
        assertEquals("Example TV", app.bridge.get("settings:operator_name"));

        // set with no value removes the key, after which get answers with the supplied fallback.
        app.bridge.set("settings:operator_name");
        assertFalse(app.bridge.has("settings", "operator_name"));
        assertEquals("none", app.bridge.get("settings:operator_name", "none"));
        // Storing "undefined" clears the value, and a fallback of "undefined" reads back as an
        // empty string.
        app.bridge.set("settings:decoder", "undefined");
        assertEquals("", app.bridge.get("settings:decoder", "undefined"));
    }

    @Test
    public void unknownMethodsAreIgnored() {
        final App app = new App();
        // Unknown managers or methods neither throw nor store anything, and get answers with an
        // empty string.
        app.bridge.set("nothing", "x", "y");
        app.bridge.set("player", "nothing", "1");
        assertEquals("", app.bridge.get("nothing"));
        assertEquals("", app.bridge.get("player", "nothing"));
        assertEquals("1", app.bridge.get("systemSettings"));
        assertEquals("1", app.bridge.get("canShare"));
    }

    @Test
    public void contentSyncFromHttpAndFile() throws Exception {
        final App app = new App();
        try (App.Server server = new App.Server(200, "<channels/>")) {
            assertEquals("<channels/>", app.bridge.get("content", server.url("/list.xml")));
        }
        final File file = File.createTempFile("content", ".json");
        Files.write(file.toPath(), "{\"a\":1}".getBytes("UTF-8"));
        assertEquals("{\"a\":1}", app.bridge.get("content", "file://" + file.getAbsolutePath()));
        assertEquals("", app.bridge.get("content", "http://127.0.0.1:1/closed"));
        assertEquals("", app.bridge.get("content", "lists/channels.xml"));
    }

    @Test
    public void asyncRequestReachesEventFunction() throws Exception {
        final App app = new App();
        // Names the page function that later receives asynchronous answers.
        app.bridge.set("event", "onEvent");
        try (App.Server server = new App.Server(200, "{\"epg\":[]}")) {
            // The number after request: tags the answer, which arrives as onEvent("response:7",
            // body) with the body as an escaped JS string; a 404 gives an empty body.
            app.bridge.set("request:7", server.url("/epg"));
            App.idleUntil(() -> App.js().contains("onEvent(\"response:7\", \"{\\\"epg\\\":[]}\");"));
        }
        try (App.Server server = new App.Server(404, "missing")) {
            app.bridge.set("request:8", server.url("/none"));
            App.idleUntil(() -> App.js().contains("onEvent(\"response:8\", \"\");"));
        }
    }
}
