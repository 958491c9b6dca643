/*
 * Drives PlayerManager through the bridge under Robolectric. Shadows give the SurfaceView a real
 * Surface and the WebView a scale of 1, and a media provider answers every source as a 60-second
 * clip. Playback events reach the page as onPlayer("player", "event") calls, which awaitEvent
 * looks for in the JavaScript that ExWebView logs. The tests cover the hardware and android-vlc
 * players, which URLs go to the second one, surface layout and scaling, where a preview sits among
 * the views, stopping in the background, volume and mute, and the external-player intent.
 */
package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.raldefen.plugin.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * SurfaceViewWithSurface makes playback possible; WebViewWithScale maps page sizes one to one onto
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.SurfaceViewWithSurface.class, App.WebViewWithScale.class})
public class PlayerTest {

    @Before
    public void registerMedia() {
        // Every source gets a duration of 60 000 ms and a preparation delay of 100 ms, which is
        // why duration reads 60 and a seek to 30 is accepted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Polls the logged scripts until this exact text appears, so spacing and quoting must match
    // the event call character for character.
    private static void awaitEvent(final String player, final String event) throws Exception {
        App.idleUntil(() -> App.js().contains("onPlayer(\"" + player + "\", \"" + event + "\");"));
    }

    @Test
    public void hardwarePlayerPlaysPausesSeeksAndStops() throws Exception {
        final App app = new App();
        // Naming the event function first lets the prepared event be caught from the start.
        app.bridge.set("event", "onPlayer");
        app.bridge.set("play", "http://cdn.example/film.mp4");
        awaitEvent("android-hw", "prepared");
        assertEquals("1", app.bridge.get("playing"));
        // Duration is reported in whole seconds: 60 000 ms reads as "60".
        assertEquals("60", app.bridge.get("duration"));

        // Position is given in seconds; 30 lies inside the 60-second clip.
        app.bridge.set("position", "30");
        awaitEvent("android-hw", "seek_complete");
        assertEquals("30", app.bridge.get("currentPosition"));
        app.bridge.set("pause");
        awaitEvent("android-hw", "pause");
        assertEquals("0", app.bridge.get("playing"));
        app.bridge.set("play");
        awaitEvent("android-hw", "resume");
        assertEquals("1", app.bridge.get("playing"));
        // After stop, playing and duration are expected to read 0 right away, without waiting for
        // an event.
        app.bridge.set("stop");
        assertEquals("0", app.bridge.get("playing"));
        assertEquals("0", app.bridge.get("duration"));
    }

    @Test
    public void softwarePlayerReportsVlcEvents() throws Exception {
        // The decoder setting is stored before App is built, so the player started there is
        // android-vlc.
        Preference.setSetting("decoder", "software");
        final App app = new App();
        app.bridge.set("event", "onPlayer");
        app.bridge.set("play", "http://cdn.example/live.ts");
        awaitEvent("android-vlc", "opening");
        awaitEvent("android-vlc", "playing");
        assertEquals("1", app.bridge.get("playing"));

        app.bridge.set("position", "30");
        awaitEvent("android-vlc", "time_changed");
        // Two seconds of looper time are expected to move the position from 30 to 32, and pausing
        // is expected to hold it at 32.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("32", app.bridge.get("currentPosition"));
        app.bridge.set("pause");
        awaitEvent("android-vlc", "paused");
        assertEquals("0", app.bridge.get("playing"));
        assertEquals("32", app.bridge.get("currentPosition"));
        app.bridge.set("play");
        assertEquals("1", app.bridge.get("playing"));
        app.bridge.set("stop");
        assertEquals("0", app.bridge.get("playing"));
    }

    @Test
    public void audioAndFileUrlsGoToTheSoftwarePlayer() throws Exception {
        final App app = new App();
        app.bridge.set("event", "onPlayer");
        app.bridge.set("play", "http://cdn.example/radio.mp3?type=audio");
        awaitEvent("android-vlc", "playing");
        app.bridge.set("play", "file:///sdcard/Movies/film.mkv");
        App.idleUntil(() -> App.js().stream().filter(js -> js.equals("onPlayer(\"android-vlc\", \"playing\");")).count() == 2);
    }

    @Test
    public void layoutSizeVideoFullscreenAndAspect() {
        final App app = new App();
        final SurfaceView surface = app.activity.findViewById(R.id.video_view);
        // The rectangle is in page units; at scale 1, left 20 and top 10 become the margins, and
        // 320 by 180 becomes the pixel size.
        app.bridge.set("player", "size", "{\"top\":10,\"left\":20,\"width\":320,\"height\":180}");
        idle();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surface.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(10, params.topMargin);
        assertEquals(320, params.width);
        assertEquals(180, params.height);
        // The read-back holds the same values but in top, left, height, width order, and the
        // string comparison depends on that order.
        assertEquals("{\"top\":10,\"left\":20,\"height\":180,\"width\":320}", app.bridge.get("player", "size"));

        // video is a top-level shorthand for the same rectangle.
        app.bridge.set("video", "{\"top\":0,\"left\":40,\"width\":640,\"height\":360}");
        assertEquals("{\"top\":0,\"left\":40,\"height\":360,\"width\":640}", app.bridge.get("video"));
        app.bridge.set("aspect", "2");
        idle();
        assertEquals("2", app.bridge.get("aspect"));
        // aspectList offers six modes numbered 0 to 5, and decoders names both players.
        assertEquals("[0,1,2,3,4,5]", app.bridge.get("aspectList"));
        assertEquals("[\"hardware\",\"software\"]", app.bridge.get("decoders"));

        app.bridge.set("fullscreen", "1");
        idle();
        assertEquals("1", app.bridge.get("fullscreen"));
        // Fullscreen sets the window's fullscreen flag and widens the surface to the display
        // width.
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(app.activity.getResources().getDisplayMetrics().widthPixels, params.width);
        app.bridge.set("fullscreen", "0");
        idle();
        assertEquals("0", app.bridge.get("fullscreen"));
    }

    /** A page shown at twice its CSS size, as on a dense screen. */
    @Implements(WebView.class)
    public static class WebViewAtTwiceScale extends ShadowWebView {
        /**
         * Scale 2 means each page unit covers two screen pixels.
         */
        @Implementation
        protected float getScale() {
            return 2f;
        }
    }

    // The method's own shadow takes the place of the class-level WebViewWithScale for this test
    // only.
    @Test
    @Config(shadows = WebViewAtTwiceScale.class)
    public void sizeIsScaledForTheSurfaceAndReadBackAsSet() {
        final App app = new App();
        app.bridge.set("player", "size", "{\"top\":10,\"left\":20,\"width\":320,\"height\":180}");
        idle();
        // At scale 2 a width of 320 becomes 640 pixels, yet the size reads back as the 320 that
        // was set, and a second read is expected to match, so scaling is not applied twice.
        assertEquals(640, app.activity.findViewById(R.id.video_view).getLayoutParams().width);
        final String size = "{\"top\":10,\"left\":20,\"height\":180,\"width\":320}";
        assertEquals(size, app.bridge.get("player", "size"));
        assertEquals(size, app.bridge.get("player", "size"));
    }

    @Test
    public void previewComesInFrontOfThePageAndGoesBack() throws Exception {
        final App app = new App();
        final SurfaceView surface = app.activity.findViewById(R.id.video_view);
        final ViewGroup frame = (ViewGroup) surface.getParent();
        // Preview values are in dp; each is multiplied by the density and truncated to int, for
        // example x 10 at density 1.5 gives 15.
        final float density = app.activity.getResources().getDisplayMetrics().density;
        app.bridge.set("player", "playPreview", "{\"url\":\"http://cdn.example/a.mp4\",\"x\":10,\"y\":20,\"w\":160,\"h\":90}");
        App.idleUntil(() -> app.bridge.get("playing").equals("1"));
        // While a preview plays, the surface is the frame's last child, so it is drawn over the
        // page.
        assertSame(surface, frame.getChildAt(frame.getChildCount() - 1));
        final FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) surface.getLayoutParams();
        assertEquals((int) (10 * density), box.leftMargin);
        assertEquals((int) (20 * density), box.topMargin);
        assertEquals((int) (160 * density), box.width);
        assertEquals((int) (90 * density), box.height);
        // Starting a preview is expected to switch aspect to mode 1.
        assertEquals("1", app.bridge.get("aspect"));

        app.bridge.set("player", "resizePreview", "{\"x\":0,\"y\":0,\"w\":200,\"h\":100}");
        idle();
        assertEquals((int) (200 * density), surface.getLayoutParams().width);
        // hidePreview puts the page back on top, and showPreview restores the surface; stopPreview
        // then puts the page on top and stops playback.
        app.bridge.set("player", "hidePreview");
        idle();
        assertSame(app.page, frame.getChildAt(frame.getChildCount() - 1));
        app.bridge.set("player", "showPreview");
        idle();
        assertSame(surface, frame.getChildAt(frame.getChildCount() - 1));
        app.bridge.set("player", "stopPreview");
        idle();
        assertSame(app.page, frame.getChildAt(frame.getChildCount() - 1));
        assertEquals("0", app.bridge.get("playing"));
    }

    @Test
    public void playerStopsInTheBackgroundUnlessAllowedAndPlaysAgainOnResume() throws Exception {
        final App app = new App();
        app.bridge.set("play", "http://vod.example/films/Matrix.mp4");
        App.idleUntil(() -> app.bridge.get("playing").equals("1"));
        // With background play off, pausing the activity stops playback; resuming plays the same
        // URL again, seen as a second Play log line ending in Matrix.mp4.
        app.controller.pause();
        idle();
        assertEquals("0", app.bridge.get("playing"));
        app.controller.resume();
        App.idleUntil(() -> app.bridge.get("playing").equals("1"));
        assertEquals(2, ShadowLog.getLogsForTag("TBPlayer/android-hw").stream()
                .filter(log -> log.msg.startsWith("Play ") && log.msg.endsWith("Matrix.mp4")).count());

        // Once background play is allowed, a pause leaves playing at 1.
        app.bridge.set("player", "allowBackgroundPlaying", "1");
        app.controller.pause();
        idle();
        assertEquals("1", app.bridge.get("playing"));
    }

    @Test
    public void volumeSetReadStepAndMute() {
        final App app = new App();
        // Volume reads back as a float string, so 100 gives "100.0".
        app.bridge.set("player", "volume", "100");
        assertEquals("100.0", app.bridge.get("player", "volume"));
        // One step down and one step up are expected to return the volume to 100.0.
        app.bridge.set("player", "volumeDown");
        idle();
        final String lower = app.bridge.get("player", "volume");
        assertNotEquals("100.0", lower);
        app.bridge.set("player", "volumeUp");
        idle();
        assertEquals("100.0", app.bridge.get("player", "volume"));
        assertEquals("0", app.bridge.get("player", "mute"));
        final AudioManager audio = (AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE);
        app.bridge.set("player", "mute", "1");
        idle();
        // Mute acts on the music stream and is checked through AudioManager.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        app.bridge.set("player", "mute", "0");
        idle();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        app.bridge.set("player", "volume", "0");
        // A volume of 0 alone makes mute read as 1.
        assertEquals("1", app.bridge.get("player", "mute"));
    }

    @Test
    public void externalPlayerIsAskedToPlayTheUrl() {
        final App app = new App();
        app.bridge.set("player", "playExternal", "http://cdn.example/film.mp4");
        idle();
        final Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
    }
}
