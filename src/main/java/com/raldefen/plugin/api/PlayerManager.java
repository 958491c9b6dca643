/*
 * Exposes the video player to page script as a named manager: calls arrive through has, get and
 * set by method name, and set dispatches them to playback, preview, sizing, fullscreen, volume and
 * event-hook operations. Playback runs from play(url, position), which rewrites the URL for the
 * local proxy when it is loaded, into _play, which releases the current player on the UI thread,
 * builds a new one with the chosen decoder and starts it. Some shared state is changed inside
 * runnables posted to the UI thread and some on the calling thread: the current player, the
 * requested and the played URL, the preview and fullscreen flags, the stored position and the web
 * view scale. Player callbacks come back through onEvent, onPrepare and onFinished, which forward
 * events to a script function and toggle web view transparency.
 */
package com.raldefen.plugin.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.raldefen.plugin.AbstractManager;
import com.raldefen.plugin.Constants;
import com.raldefen.plugin.ExWebView;
import com.raldefen.plugin.MainActivity;
import com.raldefen.plugin.ProxyService;
import com.raldefen.plugin.api.player.AbstractPlayer;
import com.raldefen.plugin.api.player.AbstractPlayer.Position;
import com.raldefen.plugin.api.player.HWPlayer;
import com.raldefen.plugin.api.player.OnEventListener;
import com.raldefen.plugin.api.player.VLCPlayer;
import com.raldefen.plugin.uri.URI;
import com.raldefen.plugin.utils.Preference;
import com.raldefen.plugin.utils.Utils;

import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Acts as the OnEventListener for every player it creates, since both AbstractPlayer.init calls
 * pass this instance.
 */
public class PlayerManager extends AbstractManager implements OnEventListener {

    /**
     * The set answered by has and methods; each name must also be handled in get or set under the
     * matching METHOD_ constant, or the call is accepted but does nothing.
     */
    public static final String[] METHODS = {
            "play",
            "pause",
            "stop",
            "size",
            "playPreview",
            "stopPreview",
            "showPreview",
            "hidePreview",
            "resizePreview",
            "position",
            "fullscreen",
            "playing",
            "currentPosition",
            "duration",
            "decoders",
            "video",
            "event",
            "orientation",
            "ready",
            "aspect",
            "aspectList",
            "playExternal",
            "volume",
            "volumeUp",
            "volumeDown",
            "mute",
            "allowBackgroundPlaying",
    };

    public static final String NAME = "player";

    private static final String TAG = "player";

    /**
     * Set by onFullScreen and cleared by setSize, without touching the window flags in that case.
     */
    private boolean mFullscreen = false;
    /**
     * True while the surface view is in front of the web view as a preview.
     */
    private boolean mPreviewMode = false;
    private boolean mAllowBackgroundPlaying = false;

    private final MainActivity mActivity;
    private final ExWebView mWebView;
    private final SurfaceView mSurfaceView;
    /**
     * Replaced by each _play; stop releases it but keeps the reference, so later calls still reach
     * the released player.
     */
    private AbstractPlayer mPlayer = null;

    /**
     * URL actually handed to the player after proxy rewriting; resume replays it and onFinished
     * clears it.
     */
    private String mCurrentPlayUrl = null;
    /**
     * URL as the script requested it, before rewriting; compared to detect reopening the same
     * stream in preview, and set to "" by stop.
     */
    private String mOpenUrl = null;
    /**
     * Name of the script function that receives player events; empty or null means events are
     * dropped.
     */
    private String mJSPlayerEventFunction = null;

    public static final String METHOD_PLAY = "play";
    public static final String METHOD_PAUSE = "pause";
    public static final String METHOD_STOP = "stop";
    public static final String METHOD_READY = "ready";
    public static final String METHOD_FULLSCREEN = "fullscreen";
    public static final String METHOD_PLAYING = "playing";
    public static final String METHOD_CURRENT_POSITION = "currentPosition";
    public static final String METHOD_DURATION = "duration";
    public static final String METHOD_SIZE = "size";
    public static final String METHOD_POSITION = "position";
    public static final String METHOD_PLAY_PREVIEW = "playPreview";
    public static final String METHOD_STOP_PREVIEW = "stopPreview";
    public static final String METHOD_SHOW_PREVIEW = "showPreview";
    public static final String METHOD_HIDE_PREVIEW = "hidePreview";
    public static final String METHOD_RESIZE_PREVIEW = "resizePreview";
    public static final String METHOD_DECODERS = "decoders";
    public static final String METHOD_EVENT = "event";
    public static final String METHOD_VIDEO = "video";
    public static final String METHOD_ORIENTATION = "orientation";
    public static final String METHOD_ASPECT = "aspect";
    public static final String METHOD_ASPECT_LIST = "aspectList";
    public static final String METHOD_PLAY_EXTERNAL = "playExternal";
    public static final String METHOD_VOLUME = "volume";
    public static final String METHOD_VOLUME_UP = "volumeUp";
    public static final String METHOD_VOLUME_DOWN = "volumeDown";
    public static final String METHOD_MUTE = "mute";
    public static final String METHOD_ALLOW_BACKGROUND_PLAYING = "allowBackgroundPlaying";

    /**
     * Position from the last setSize, passed into each new player in _play and cleared when
     * fullscreen is entered.
     */
    private AbstractPlayer.Position mPosition = null;

    /**
     * Factor between page units and surface pixels: setSize multiplies by it and getSize divides
     * by it.
     */
    private float mWebViewScale = 1;

    public PlayerManager(MainActivity activity, ExWebView webView, SurfaceView surfaceView) {
        super();
        mActivity = activity;
        mWebView = webView;
        mSurfaceView = surfaceView;
        mWebViewScale = webView.getScale();

        // Builds a player up front with the preferred decoder and no stored position, so get and
        // set have a player before the first play.
        mPlayer = AbstractPlayer.init(mActivity, Preference.getDecoder(), mSurfaceView, this, null);
    }

    @Override
    public boolean has(String method, String value) {
        // A null method asks whether this manager exists at all, so the answer is true.
        if (method == null) {
            return true;
        }
        return Arrays.asList(METHODS).contains(method);
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String get(String method, String value) {
        if (method != null) {
            if (method.equals(METHOD_FULLSCREEN)) {
                return isFullscreen() ? "1" : "0";
            } else if (method.equals(METHOD_SIZE)) {
                return getSize();
            } else if (method.equals(METHOD_VIDEO)) {
                if (mPlayer != null) {
                    return mPlayer.getPositionJSON();
                }
            } else if (method.equals(METHOD_PLAYING)) {
                return (mPlayer != null && mPlayer.isPlaying()) ? "1" : "0";
            } else if (method.equals(METHOD_CURRENT_POSITION)) {
                // The beta preference switches the unit to milliseconds; setPosition uses the same
                // switch, so reads and seeks agree.
                if (Preference.IsBeta()) {
                    return (mPlayer == null) ? "0" : String.valueOf(mPlayer.getCurrentPositionInMillisec());
                } else {
                    return (mPlayer == null) ? "0" : String.valueOf(mPlayer.getCurrentPositionInSec());
                }
            } else if (method.equals(METHOD_DURATION)) {
                if (Preference.IsBeta()) {
                    return (mPlayer == null) ? "0" : String.valueOf(mPlayer.getDurationInMillisec());
                } else {
                    return (mPlayer == null) ? "0" : String.valueOf(mPlayer.getDurationInSec());
                }
            } else if (method.equals(METHOD_DECODERS)) {
                return AbstractPlayer.getDecodersJSON();
            } else if (method.equals(METHOD_ASPECT)) {
                return String.valueOf(mPlayer.getAspect());
            } else if (method.equals(METHOD_ASPECT_LIST)) {
                return AbstractPlayer.getAspectList();
            } else if (method.equals(METHOD_VOLUME)) {
                return String.valueOf(getVolume());
            } else if (method.equals(METHOD_MUTE)) {
                // Mute is reported as a volume of zero, not read from the stream's mute state.
                return getVolume() == 0 ? "1" : "0";
            } else if (method.equals(METHOD_ALLOW_BACKGROUND_PLAYING)) {
                return isAllowBackgroundPlaying() ? "1" : "0";
            }
        }
        return "";
    }

    /**
     * Moves the media stream one step up or down; the flag suppresses the sound and vibration
     * feedback.
     */
    public void adjustVolume(final boolean volume_up) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AudioManager audio_manager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, volume_up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        });
    }

    @Override
    public void set(String method, String value) {
        // Methods that need no value are dispatched first; the rest run only when value is
        // non-null, and a value that does not parse as a number makes the parse call throw to the
        // caller.
        if (method != null) {
            if (method.equals(METHOD_READY)) {
                ready();
            } else if (method.equals(METHOD_PAUSE)) {
                pause();
            } else if (method.equals(METHOD_STOP)) {
                stop();
            } else if (method.equals(METHOD_VOLUME_UP)) {
                adjustVolume(true);
            } else if (method.equals(METHOD_VOLUME_DOWN)) {
                adjustVolume(false);
            } else if (method.equals(METHOD_STOP_PREVIEW)) {
                stopPreview();
            } else if (method.equals(METHOD_SHOW_PREVIEW)) {
                toPreview(null);
            } else if (method.equals(METHOD_HIDE_PREVIEW)) {
                exitPreview();
            } else if (method.equals(METHOD_PLAY)) {
                // An empty value resumes the current player; anything else is opened as a new URL.
                if (TextUtils.isEmpty(value)) {
                    play();
                } else {
                    playMain(value);
                }
            } else if (value != null) {
                if (method.equals(METHOD_PLAY_PREVIEW)) {
                    playPreview(value);
                } else if (method.equals(METHOD_RESIZE_PREVIEW)) {
                    resizePreview(value);
                } else if (method.equals(METHOD_SIZE)) {
                    setSize(value);
                } else if (method.equals(METHOD_EVENT)) {
                    // Stored verbatim and called by name from onEvent.
                    mJSPlayerEventFunction = value;
                } else if (method.equals(METHOD_ORIENTATION)) {
                    setOrientation(value);
                } else if (method.equals(METHOD_ASPECT)) {
                    setAspect(Integer.parseInt(value));
                } else if (method.equals(METHOD_FULLSCREEN)) {
                    onFullScreen(value.equals("1"));
                } else if (method.equals(METHOD_POSITION)) {
                    setPosition(Long.valueOf(value));
                } else if (method.equals(METHOD_VIDEO)) {
                    if (mPlayer != null) {
                        mPlayer.setPositionJson(value);
                    }
                } else if (method.equals(METHOD_PLAY_EXTERNAL)) {
                    playExternal(value);
                } else if (method.equals(METHOD_VOLUME)) {
                    setVolume(Float.valueOf(value));
                } else if (method.equals(METHOD_MUTE)) {
                    setMute(value.equals("1"));
                } else if (method.equals(METHOD_ALLOW_BACKGROUND_PLAYING)) {
                    setAllowBackgroundPlaying(value.equals("1"));
                }
            }
        }
    }

    @Override
    public String[] methods() {
        return METHODS;
    }

    @Override
    public void onStart() { }

    /**
     * Restarts the last played URL on the current player; does nothing after onFinished has
     * cleared it.
     */
    public void resume() {
        if (!TextUtils.isEmpty(mCurrentPlayUrl)) {
            mPlayer.play(mCurrentPlayUrl);
        }
    }

    private void playMain(String url) {
        if (TextUtils.isEmpty(url)) {
            play();
            return;
        }
        // Asking for the URL already shown in preview just leaves preview, so the stream keeps
        // playing full size instead of reopening.
        if (mOpenUrl != null && mOpenUrl.equals(url) && mPreviewMode) {
            exitPreview();
            return;
        }
        // A different URL while previewing stops the preview first; both steps post to the UI
        // thread in order, so the stop runs before _play builds the new player.
        if (mPreviewMode) {
            stopPreview();
        }
        play(url, null);
    }

    /**
     * Preview rectangle parsed by playPreview, in units that are multiplied by screen density.
     */
    public static class PlayPreviewJson {

        public final String url;
        public final int x;
        public final int y;
        public final int h;
        public final int w;

        public PlayPreviewJson(String url, int x, int y, int h, int w) {
            this.url = url;
            this.x = x;
            this.y = y;
            this.h = h;
            this.w = w;
        }
    }

    /**
     * Puts the surface above the web view; a null position keeps the player's current placement,
     * which is how showPreview reuses it.
     */
    private void toPreview(final AbstractPlayer.Position position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position != null) {
                    mPlayer.setPosition(position);
                }
                mSurfaceView.bringToFront();
                mPreviewMode = true;
            }
        });
    }

    /**
     * Reverse of toPreview: the web view returns to the front while the stream keeps playing, and
     * mOpenUrl is left set.
     */
    private void exitPreview() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.bringToFront();
                mPreviewMode = false;
                mPlayer.setPosition(null);
            }
        });
    }

    /**
     * Unlike exitPreview this also stops the stream and clears mOpenUrl, so a later playPreview of
     * the same URL opens it afresh.
     */
    private void stopPreview() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stop();
                mWebView.bringToFront();
                mPreviewMode = false;
                mOpenUrl = "";
            }
        });
    }

    /**
     * Converts the rectangle to pixels by density, e.g. w 320 at density 2.0 gives 640, with the
     * cast truncating fractions.
     */
    private void playPreview(String json) {
        final PlayPreviewJson previewJson = Utils.fromJSON(json, PlayPreviewJson.class);
        final Position position = new Position();
        position.width = (int) (previewJson.w * Utils.getDensityFloat(mActivity));
        position.height = (int) (previewJson.h * Utils.getDensityFloat(mActivity));
        position.left = (int) (previewJson.x * Utils.getDensityFloat(mActivity));
        position.top = (int) (previewJson.y * Utils.getDensityFloat(mActivity));
        setAspect(1);
        // If this URL is still open, e.g. after hidePreview, and not already in preview, the
        // stream is only moved and shown instead of being reopened.
        if (mOpenUrl != null && mOpenUrl.equals(previewJson.url) && !mPreviewMode) {
            toPreview(position);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play(previewJson.url, position);
                mSurfaceView.bringToFront();
                mPreviewMode = true;
            }
        });
    }

    /**
     * API 23 and later mute through adjustStreamVolume; older versions use setStreamMute.
     */
    public void setMute(final boolean mute) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager audio_manager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                } else {
                    audio_manager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
                }
            }
        });
    }

    /**
     * Hands the URL to another app with ACTION_VIEW and a video MIME type; a failure such as no
     * matching activity is only logged.
     */
    private void playExternal(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // setDataAndType replaces the data given to the constructor, so the type is
                    // set together with the same URI.
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rectangle for resizePreview, in the same density-scaled units as PlayPreviewJson but with no
     * URL.
     */
    public static class ResizePreviewJson {

        public final int x;
        public final int y;
        public final int h;
        public final int w;

        public ResizePreviewJson(int x, int y, int h, int w) {
            this.x = x;
            this.y = y;
            this.h = h;
            this.w = w;
        }
    }

    /**
     * Applies the same density conversion as playPreview straight to the current player, without
     * restarting it or changing the preview flag.
     */
    private void resizePreview(String json) {
        final ResizePreviewJson previewJson = Utils.fromJSON(json, ResizePreviewJson.class);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Position position = new Position();
                position.width = (int) (previewJson.w * Utils.getDensityFloat(mActivity));
                position.height = (int) (previewJson.h * Utils.getDensityFloat(mActivity));
                position.left = (int) (previewJson.x * Utils.getDensityFloat(mActivity));
                position.top = (int) (previewJson.y * Utils.getDensityFloat(mActivity));
                // Called on the player directly because this runnable already runs on the UI
                // thread, unlike the posted setAspect.
                mPlayer.setAspect(1);
                mPlayer.setPosition(position);
            }
        });
    }

    /**
     * mPosition points to the same object that the runnable scales in place, so once it runs the
     * stored position holds pixel values.
     */
    private void setSize(String json) {
        final Position position = Utils.fromJSON(json, Position.class);
        mPosition = position;
        mFullscreen = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, with scale 1.5 a width of 400 becomes 600.
                position.width *= mWebViewScale;
                position.height *= mWebViewScale;
                position.left *= mWebViewScale;
                position.top *= mWebViewScale;
                if (mPlayer != null) {
                    mPlayer.setPosition(position);
                }
            }
        });
    }

    /**
     * Inverse of setSize: reads the player's position and divides by the scale, so width 600 at
     * 1.5 comes back as 400.
     */
    private String getSize() {
        if (mPlayer == null) {
            return "";
        }
        Position position = Utils.fromJSON(mPlayer.getPositionJSON(), Position.class);

        position.left /= mWebViewScale;
        position.top /= mWebViewScale;
        position.width /= mWebViewScale;
        position.height /= mWebViewScale;
        return Utils.toJSON(position);
    }

    public void play() {
        Log.d(TAG, "play");
        // Calls the player directly on the main thread, otherwise posts the call there; pause and
        // stop follow the same pattern.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlayer.play();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayer.play();
                }
            });
        }
    }

    public void pause() {
        Log.d(TAG, "pause");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlayer.pause();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayer.pause();
                }
            });
        }
    }

    /**
     * Removes the "proxy" query, defaulting to "1", then picks a route: file URLs and torrent
     * paths force the software decoder, "type=audio" also forces it, and any exception leaves the
     * current player untouched.
     */
    public void play(String url, Position position) {
        Log.d(TAG, "play = " + url);
        // Stored before any rewriting, so preview comparisons use the URL the script sent.
        mOpenUrl = url;
        try {
            boolean proxy_loaded = ProxyService.isLoaded;
            URI uri = URI.parse(url);
            String vod_proxy_id = uri.popQuery("proxy", "1");

            if (uri.scheme().equals("file")) {
                _play(url, true, position);
                return;
            }
            boolean force_sw_decoder = uri.getQuery("type", "none").equals("audio");

            if (proxy_loaded) {
                // indexOf > 0 matches ".torrent" anywhere in the path except at its first
                // character.
                if (uri.path() != null && uri.path().indexOf(".torrent") > 0) {
                    _play(String.format(Constants.PROXY_URL_TORRENT, URLEncoder.encode(uri.toString(), "UTF-8")), true, position);
                    return;
                }
                if (vod_proxy_id == null || vod_proxy_id.equals("1")) {
                    String vod_url = uri.toString();
                    _play(String.format(Utils.isJellyBeanOrLater() ? Constants.PROXY_URL_M3U8 : Constants.PROXY_URL_TS, URLEncoder.encode(vod_url.replace(".m3u8", ""), "UTF-8")), force_sw_decoder, position);
                    return;
                } else if (vod_proxy_id.equals("2")) {
                    uri.addParam("tbproxy", uri.location());
                    uri.setLocation(Constants.PROXY_LOCATION);
                    _play(uri.toString(), force_sw_decoder, position);
                    return;
                }
            }
            // proxy not loaded or unknown proxy mode
            _play(uri.toString(), force_sw_decoder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The software decoder replaces the preference only when the preference is hardware; an
     * explicit position is applied after init, over the stored mPosition.
     */
    public void _play(final String url, final boolean force_sw, final Position position) {
        Log.d(TAG, "_play " + url);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurrentPlayUrl = url;
                if (mPlayer != null) {
                    // The old player is released before the new one is built from it and the same
                    // surface.
                    mPlayer.release();
                }
                mPlayer = AbstractPlayer.init(mActivity, (force_sw && Preference.getDecoder().equals(HWPlayer.DECODER_HARDWARE)) ? VLCPlayer.DECODER_SOFTWARE : Preference.getDecoder(), mPlayer, mSurfaceView, PlayerManager.this, mPosition);
                if (position != null) {
                    mPlayer.setPosition(position);
                }
                mPlayer.play(mCurrentPlayUrl);
            }
        });
    }

    /**
     * Releases the player but leaves mCurrentPlayUrl set, so resume can restart it unless
     * onFinished has cleared it.
     */
    public void stop() {
        Log.d(TAG, "stop");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mPlayer != null) {
                mPlayer.release();
                mOpenUrl = "";
            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mOpenUrl = "";
                    }
                }
            });
        }
    }

    /**
     * Passes the value through to the activity on the UI thread.
     */
    private void setOrientation(final String value) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setOrientation(value);
            }
        });
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public boolean isAllowBackgroundPlaying() {
        return mAllowBackgroundPlaying;
    }

    /**
     * Sets the flag on the calling thread and copies it to the current player's mAudioOnly.
     */
    public void setAllowBackgroundPlaying(boolean allowBackgroundPlaying) {
        mAllowBackgroundPlaying = allowBackgroundPlaying;
        mPlayer.mAudioOnly = mAllowBackgroundPlaying;
    }

    @SuppressLint("NewApi")
    public void onFullScreen(final boolean value) {
        Log.d(TAG, "onFullScreen = " + value);
        mFullscreen = value;
        if (mFullscreen) {
            mPosition = null;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                // isFullscreen is read when the runnable runs, so if a later call changed the flag
                // first, the latest value wins.
                if (isFullscreen()) {
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
                mActivity.getWindow().setAttributes(params);
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                // getRealSize on KitKat and later includes the system bar areas, so the video
                // covers the whole screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    display.getRealSize(size);
                } else {
                    display.getSize(size);
                }
                if (isFullscreen()) {
                    // Only entering fullscreen resizes the player; leaving it does not, so the
                    // page must send a new size.
                    mPlayer.resize(0, 0, size.x, size.y);
                }
                View decorView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (isFullscreen()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Newer versions hide the navigation and status bars with sticky immersive
                        // mode; older ones only dim them.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });
    }

    /**
     * Seeks the current player, in milliseconds under the beta preference and in seconds
     * otherwise, matching currentPosition.
     */
    public void setPosition(long position) {
        if (mPlayer != null) {
            if (Preference.IsBeta()) {
                mPlayer.setPositionInMillisec(position);
            } else {
                mPlayer.setPositionInSec(position);
            }
        }
    }

    /**
     * Posted to the UI thread because it is reached from set, which may run on another thread.
     */
    private void setAspect(final int aspect) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayer.setAspect(aspect);
            }
        });
    }

    /**
     * Tells the activity the page is ready, on the UI thread.
     */
    private void ready() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.ready();
            }
        });
    }

    /**
     * Returns the media volume as a percentage, e.g. step 7 of 15 gives about 46.7.
     */
    public float getVolume() {
        AudioManager audio_manager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max_volume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volume * 100.0f / max_volume;
    }

    /**
     * Inverse of getVolume, truncating: 50 percent of a maximum of 15 gives 7.5, then step 7; the
     * zero flag shows no volume UI.
     */
    public void setVolume(float volume) {
        AudioManager audio_manager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int max_volume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int real_volume = (int) (max_volume * volume / 100);
        audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, real_volume, 0);
    }

    /**
     * Calls the registered script function with the player name and event first, followed by the
     * event's own arguments.
     */
    @Override
    public void onEvent(AbstractPlayer player, String event, Object... args) {
        if (mJSPlayerEventFunction == null || mJSPlayerEventFunction.isEmpty()) {
            Log.e(TAG, "Player event function is not set!");
            return;
        }
        mWebView.jsFunction(mJSPlayerEventFunction, Utils.prepend(args, player.getPlayerName(), event));
    }

    /**
     * Makes the web view transparent so the video surface behind it shows through.
     */
    @Override
    public void onPrepare() {
        mWebView.enableTransparent(true);
    }

    /**
     * Clearing mCurrentPlayUrl makes a later resume do nothing.
     */
    @Override
    public void onFinished() {
        mWebView.enableTransparent(false);
        mCurrentPlayUrl = null;
    }

    /**
     * Fullscreen video sizing is requested only when the app is in the foreground and fullscreen
     * is on.
     */
    public void updateSize(boolean inForeground) {
        mPlayer.updateVideoSize(inForeground && mFullscreen);
    }

    public float getScale() {
        return mWebViewScale;
    }

    /**
     * Affects later setSize and getSize calls only; positions already applied are not rescaled.
     */
    public void setScale(float scale) {
        mWebViewScale = scale;
    }
}
