package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URLEncoder;

/**
 * Calling play needs a real Surface, which the surface shadow provides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = App.SurfaceViewWithSurface.class)
public class ProxyTest {

    private static final String HLS = "http://cdn.example/live/ch1.m3u8";

    @Test
    public void proxyKeepsPreparesAndIgnoredQueries() {
        final App app = new App();
        assertTrue(ProxyService.isLoaded);
        assertTrue(app.bridge.has("proxy"));
        assertTrue(app.bridge.has("proxy", "cache"));
        assertEquals("stand-in-1.0", app.bridge.get("proxy", "version_name"));
        assertEquals("0", app.bridge.get("proxy", "bandwidth"));

        // prepare appends URLs to the cache in call order; removePrepare drops one and clear
        // empties the list.
        app.bridge.set("prepare", HLS);
        app.bridge.set("prepare", "http://cdn.example/live/ch2.m3u8");
        assertEquals("[\"" + HLS + "\",\"http://cdn.example/live/ch2.m3u8\"]", app.bridge.get("proxy", "cache"));
        app.bridge.set("removePrepare", HLS);
        assertEquals("[\"http://cdn.example/live/ch2.m3u8\"]", app.bridge.get("proxy", "cache"));
        app.bridge.set("proxy", "clear");
        assertEquals("[]", app.bridge.get("proxy", "cache"));

        // The comma-separated names are stored and read back as given.
        app.bridge.set("ignoreQuerys", "token,session");
        assertEquals("token,session", app.bridge.get("proxy", "ignoreQuerys"));
    }

    @Test
    public void playRoutesThroughTheProxy() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        final App app = new App();
        // An m3u8 URL loses its extension and goes URL-encoded to tbplay.m3u8, and a torrent goes
        // to tbtorrent; other HTTP URLs keep path and query minus proxy, with host and port moved
        // into tbproxy; file URLs pass unchanged.
        assertEquals("http://127.0.0.1:8081/tbplay.m3u8?url=" + URLEncoder.encode("http://cdn.example/live/ch1", "UTF-8"), play(app, HLS));
        assertEquals("http://127.0.0.1:8081/tbtorrent?url=" + URLEncoder.encode("http://t.example/film.torrent", "UTF-8"),
                play(app, "http://t.example/film.torrent"));
        assertEquals("http://127.0.0.1:8081/vod/a.mp4?x=1&tbproxy=cdn.example%3A8080", play(app, "http://cdn.example:8080/vod/a.mp4?proxy=2&x=1"));
        assertEquals("file:///sdcard/a.mp4", play(app, "file:///sdcard/a.mp4"));
    }

    /** The URL the player was given (PlayerManager logs it before it plays). */
    private static String play(final App app, final String url) {
        app.bridge.set("play", url);
        final java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("player");
        // The newest "player" entry is "_play " followed by the URL, so removing that prefix
        // leaves the URL.
        return logs.get(logs.size() - 1).msg.replace("_play ", "");
    }
}
