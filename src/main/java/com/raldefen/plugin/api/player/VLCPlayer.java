/*
 * Plays a media path through libVLC onto a SurfaceView and turns libVLC player events into named
 * string events for the listener. The constructor hooks the surface holder so video output is
 * attached when the surface appears and detached when it goes. play(path) lazily builds one LibVLC
 * instance and one MediaPlayer and reuses them on later calls until release() drops both. While no
 * player exists, the other controls do nothing or return 0 or false. All player events go through
 * the single mEventHandler, which calls onStart, onFinished and onEvent on the listener.
 */
package com.raldefen.plugin.api.player;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VLCPlayer extends AbstractPlayer {
    public static final String       DECODER_SOFTWARE = "software";
    private static final String        PLAYER_NAME = "android-vlc";
    private static final String        TAG = "TBPlayer/" + PLAYER_NAME;

    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;

    public VLCPlayer(Activity activity, SurfaceView surfaceView, OnEventListener listener, Position position) {
        super(activity,PLAYER_NAME, surfaceView, listener, position);

        // The surface callback is registered once, before any player exists, so each callback
        // checks mMediaPlayer for null because surfaces can come and go between play and release.
        if(mSurfaceView.getHolder() != null) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    Log.d(TAG, "surfaceCreated");
                    // Attach views after surface created.
                    if ( mMediaPlayer != null && mMediaPlayer.getVLCVout().areViewsAttached() == false )
                    {
                        // Views are attached only when a player exists and its views are not yet
                        // attached; audio-only playback never attaches, and a failed attach is
                        // only printed so the surface callback does not throw.
                        try {
                            if ( mAudioOnly == false ) mMediaPlayer.getVLCVout().attachViews();
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    Log.d(TAG, String.format("surfaceChanged (format %s, %d, %d)", pixelFormat(format), width, height));
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    Log.d(TAG, "surfaceDestroyed");
                    // Detach the views once the surface is gone.
                    if ( mMediaPlayer != null ) mMediaPlayer.getVLCVout().detachViews();
                }
            });
        }
    }
    /**
     * Names the common pixel formats for the surfaceChanged log; any other value is shown as its
     * number, so format 7 logs as "UNKNOWN (7)".
     */
    private String pixelFormat(int format) {
        switch (format) {
            case PixelFormat.RGBA_8888: return "RGBA_8888";
            case PixelFormat.RGBX_8888: return "RGBX_8888";
            case PixelFormat.RGB_888: return "RGB_888";
            case PixelFormat.RGB_565: return "RGB_565";
            default: return String.format("UNKNOWN (%d)", format);
        }
    }

    @Override
    public void play(String path) {
        try {
            final ArrayList<String> args = new ArrayList<>();
            // LibVLC is built once with Android AudioTrack output and a volume-normalising filter
            // capped at level 3; later calls reuse it until release() clears it.
            if ( mLibVLC == null )
            {
                args.add("--aout=android_audiotrack");
                args.add("--audio-filter=normvol");
                args.add("--norm-max-level=3.000000");
                mLibVLC = new LibVLC(args);
                // The native crash listener only logs; it does not stop or reset the player.
                LibVLC.setOnNativeCrashListener(new LibVLC.OnNativeCrashListener() {
                    @Override
                    public void onNativeCrash() {
                        Log.w(TAG, "NativeCrash");
                    }
                });
            }
            // The player is created once and bound to mSurfaceView; attachViews runs straight away
            // here, while the surface callback covers a surface created later.
            if ( mMediaPlayer == null )
            {
                mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoView(mSurfaceView);
                mMediaPlayer.getVLCVout().attachViews();
                mMediaPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {

                    // Stores the size libVLC reports into the shared width and height fields, then
                    // calls updateVideoSize.
                    @Override
                    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                        updateVideoSize();
                    }

                    @Override
                    public void onSurfacesCreated(IVLCVout vout) {
                        Log.d(TAG, "surfaceCreated");
                    }

                    @Override
                    public void onSurfacesDestroyed(IVLCVout vout) {
                        Log.d(TAG, "surfaceDestroyed");
                    }
                });
            }
            // Keep the screen on while playing
            mSurfaceView.getHolder().setKeepScreenOn(true);

            // Set on each call, including the first after release(), since release() clears the
            // listener before dropping the player.
            mMediaPlayer.setEventListener(mEventHandler);

            if(path.contains("udp://") && !path.contains("@"))
                path = path.replace("udp://","udp://@");

            Log.v(TAG,"Set media for VLC : "+path);
            Media media =  new Media(mLibVLC, Uri.parse(path));
            // Hardware decoding is enabled but not forced, so libVLC can still decode in software.
            media.setHWDecoderEnabled(true, false);
            mMediaPlayer.setMedia(media);
            // Released right after setMedia, as libVLC's Media is reference-counted and the player
            // keeps its own reference.
            media.release();
            mMediaPlayer.play();

            // onPrepare fires once playback is requested, before libVLC reports Playing, which
            // later triggers onStart.
            mOnEventListener.onPrepare();
        } catch (Exception e) {
            e.printStackTrace();
            mOnEventListener.onFinished();
            mOnEventListener.onEvent(VLCPlayer.this, "encountered_error");
        }
    }

    @Override
    public void release() {
        Log.v(TAG, "Release");
        // Nothing to do if play(path) never ran or release already ran, so a second call returns
        // at once.
        if ( mMediaPlayer == null ) return;
        try {
            // Pause and stop are issued only while playing; a paused player goes straight to
            // teardown.
            if ( mMediaPlayer.isPlaying() )
            {
                Log.v(TAG, "pause");
                mMediaPlayer.pause();

                Log.v(TAG, "stop");
                mMediaPlayer.stop();
            }

            // Clearing the listener before release means no further events reach mEventHandler
            // once the player is gone.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;

            // The LibVLC instance is dropped too, so the next play(path) builds a fresh one with
            // the same arguments.
            mLibVLC.release();
            mLibVLC = null;

            updateSurfaceView();

        } catch (Exception e) {
            // Teardown errors are only printed; fields after the failing step keep their old
            // values.
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        // Resumes only an existing player; before play(path) has run this does nothing.
        if ( mMediaPlayer != null )
        {
            mMediaPlayer.play();
        }
    }

    @Override
    public void pause() {
        // Going through isPlaying skips the call both with no player and when already paused.
        if(isPlaying())
            mMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPositionInMillisec() {
        // Returns 0 while no player exists, so 0 can mean either no player or the start of the
        // media.
        return (mMediaPlayer != null)?mMediaPlayer.getTime():0;
    }

    @Override
    public long getDurationInMillisec() {
        return (mMediaPlayer != null)?mMediaPlayer.getLength():0;
    }

    @Override
    public void setPositionInMillisec(long position) {
        // A seek with no player is ignored rather than kept for later.
        if ( mMediaPlayer != null ) mMediaPlayer.setTime(position);
    }

    @Override
    public String getDecoder(){
        return DECODER_SOFTWARE;
    }

    /**
     * Maps libVLC event types to lowercase names for the listener; error, end and stop each call
     * onFinished before their named event, Playing calls updateVideoSize and onStart first, Vout
     * is ignored and any other type is logged in hex.
     */
    private final MediaPlayer.EventListener mEventHandler = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.ESAdded:
                    mOnEventListener.onEvent(VLCPlayer.this, "es_added");
                    break;
                case MediaPlayer.Event.ESDeleted:
                    mOnEventListener.onEvent(VLCPlayer.this, "es_deleted");
                    break;
                case MediaPlayer.Event.TimeChanged:
                    mOnEventListener.onEvent(VLCPlayer.this, "time_changed");
                    break;
                case MediaPlayer.Event.Opening:
                    mOnEventListener.onEvent(VLCPlayer.this, "opening");
                    break;
                case MediaPlayer.Event.PausableChanged:
                    mOnEventListener.onEvent(VLCPlayer.this, "pausable_changed");
                    break;
                case MediaPlayer.Event.Paused:
                    mOnEventListener.onEvent(VLCPlayer.this, "paused");
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.i(TAG, "MediaPlayerEncounteredError");
                    mOnEventListener.onFinished();
                    mOnEventListener.onEvent(VLCPlayer.this, "encountered_error");
                    break;
                case MediaPlayer.Event.EndReached:
                    Log.i(TAG, "MediaPlayerEndReached");
                    mOnEventListener.onFinished();
                    mOnEventListener.onEvent(VLCPlayer.this, "end_reached");
                    break;
                case MediaPlayer.Event.PositionChanged:
                    mOnEventListener.onEvent(VLCPlayer.this, "position_changed");
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.i(TAG, "MediaPlayerStopped");
                    mOnEventListener.onFinished();
                    mOnEventListener.onEvent(VLCPlayer.this, "stopped");
                    break;
                case MediaPlayer.Event.Playing:
                    updateVideoSize();
                    mOnEventListener.onStart();
                    mOnEventListener.onEvent(VLCPlayer.this, "playing");
                    break;
                case MediaPlayer.Event.Vout:
                    break;
                default:
                    Log.w(TAG, String.format("Unknown event (0x%x)", event.type));
                    break;
            }
        }
    };

}
