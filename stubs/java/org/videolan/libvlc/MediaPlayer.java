/*
 * Stand-in for libVLC's MediaPlayer (2.x API). It decodes and renders nothing: it keeps the player's
 * state and time (which runs on the clock while playing) and reports the events a player reports, as
 * the calls happen: like libVLC, it posts them to the main thread, for the listener set when they arrive.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Stopped = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;
        public static final int TimeChanged = 7;
        public static final int PositionChanged = 8;
        public static final int PausableChanged = 9;
        public static final int Vout = 10;
        public static final int ESAdded = 11;
        public static final int ESDeleted = 12;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final VLCVout mVout = new VLCVout();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EventListener mEventListener;
    private Media mMedia;
    private boolean mPlaying = false;
    private long mTime = 0;
    private long mStartedAt = 0;

    /**
     * The LibVLC argument is ignored here, whereas libVLC builds its native player on that
     * instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setMedia(Media media) {
        if (mPlaying) {
            stop();
        }
        mMedia = media;
        mTime = 0;
    }

    public void play() {
        if (mMedia == null || mPlaying) {
            return;
        }
        if (mTime == 0) {
            notify(Event.Opening);
        }
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
        notify(Event.Playing);
    }

    public void pause() {
        if (mPlaying) {
            mTime = getTime();
            mPlaying = false;
            notify(Event.Paused);
        }
    }

    public void stop() {
        if (mMedia == null) {
            return;
        }
        mPlaying = false;
        mTime = 0;
        notify(Event.Stopped);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getTime() {
        return mPlaying ? mTime + SystemClock.uptimeMillis() - mStartedAt : mTime;
    }

    /** The length is unknown: no media is parsed here. */
    public long getLength() {
        return 0;
    }

    public void setTime(long time) {
        mTime = time;
        mStartedAt = SystemClock.uptimeMillis();
        // TimeChanged is posted only here, whereas libVLC keeps posting it as playback advances;
        // of the event types, only Opening, Playing, Paused, Stopped and TimeChanged are ever
        // posted by this stub.
        notify(Event.TimeChanged);
    }

    public void release() {
        mEventListener = null;
        mMedia = null;
        mPlaying = false;
    }

    private void notify(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onEvent(new Event(type));
                }
            }
        });
    }

    private static class VLCVout implements IVLCVout {
        private final List<Callback> mCallbacks = new ArrayList<>();
        private SurfaceView mVideoView;
        private boolean mAttached = false;

        @Override
        public void setVideoView(SurfaceView videoView) {
            mVideoView = videoView;
        }

        @Override
        public void attachViews() {
            if (mVideoView == null) {
                throw new IllegalStateException("No video view set");
            }
            mAttached = true;
            for (Callback callback : mCallbacks) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            if (mAttached) {
                mAttached = false;
                for (Callback callback : mCallbacks) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        @Override
        public void addCallback(Callback callback) {
            mCallbacks.add(callback);
        }
    }
}
