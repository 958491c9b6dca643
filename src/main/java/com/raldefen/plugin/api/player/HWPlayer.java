/*
 * Plays a URL with Android MediaPlayer on the shared SurfaceView and reports progress through
 * OnEventListener callbacks and named events. Each play(url) releases the previous MediaPlayer and
 * builds a new one with listeners. If the surface is valid it prepares at once; otherwise the
 * start steps wait in mRunnable, which surfaceCreated posts to the main looper. An error restarts
 * play up to three times before "error" is reported. Completion and a final error both release the
 * player and call onFinished.
 */
package com.raldefen.plugin.api.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HWPlayer extends AbstractPlayer {

  private static final String PLAYER_NAME = "android-hw";
  private static final String TAG = "TBPlayer/" + PLAYER_NAME;
  public static final String DECODER_HARDWARE = "hardware";
  private MediaPlayer mMediaPlayer = null;
  /**
   * True from prepareAsync until onPrepared, so play() will not call start on an unprepared
   * MediaPlayer.
   */
  private boolean isBuffering = false;
  /**
   * Start steps waiting for a valid surface; cleared once posted.
   */
  private Runnable mRunnable = null;
  /**
   * Counts consecutive error restarts; reset by a successful prepare or after giving up.
   */
  private int mRestartCount = 0;

  public HWPlayer(Activity activity, SurfaceView surfaceView, OnEventListener onEventListener,
      Position position) {
    super(activity, PLAYER_NAME, surfaceView, onEventListener, position);
    if (mSurfaceView.getHolder() != null) {
      mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          Log.d(TAG, "surfaceCreated");
          if (mMediaPlayer != null) {
            if (!mAudioOnly) {
              // Reattaches the display when the surface is recreated, for example after
              // updateSurfaceView toggles visibility, except in audio-only mode.
              mMediaPlayer.setDisplay(holder);
            }
            if (mRunnable != null) {
              // Posting runs the deferred prepare on the main thread after this callback returns.
              // Nulling it keeps a later surface recreation from preparing a second time.
              new Handler(Looper.getMainLooper()).post(mRunnable);
              mRunnable = null;
            }
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
          Log.d(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          Log.d(TAG, "surfaceDestroyed");
          if (mMediaPlayer != null) {
            // Detaches the player from the surface being destroyed; surfaceCreated attaches it
            // again.
            mMediaPlayer.setDisplay(null);
          }
        }
      });
    }
  }

  @Override
  public void play(final String url) {
    Log.d(TAG, "Play " + url);
    try {
      // Releasing first keeps only one MediaPlayer alive per HWPlayer.
      release();
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.reset();

      mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
          switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
              // Begin buffering
              mOnEventListener.onEvent(HWPlayer.this, "buffering_start");
              break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
              // Finish buffering
              mOnEventListener.onEvent(HWPlayer.this, "buffering_end");
              break;
            }
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {

              mOnEventListener.onEvent(HWPlayer.this, "rendering_start");
              break;
            }
            default:
            {
            }
          }
          // Returning false reports each info event as not handled.
          return false;
        }
      });
      mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          // Released before notifying, so listeners then see isPlaying false and positions of 0.
          release();
          // finish
          mOnEventListener.onFinished();
          mOnEventListener.onEvent(HWPlayer.this, "complete");
        }
      });
      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mRestartCount = 0;
          mMediaPlayer.start();
          isBuffering = false;
          mOnEventListener.onStart();
          mOnEventListener.onEvent(HWPlayer.this, "prepared");
        }
      });
      mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          // The first three errors each restart (count 1, 2, 3). The fourth error finds count 3
          // and gives up, passing what and extra to the listener. Returning true marks the error
          // handled, so MediaPlayer does not also call the completion listener.
          if (mRestartCount < 3) {
            mRestartCount++;
            release();
            play(url);
          } else
          {
            mRestartCount = 0;
            release();
            mOnEventListener.onFinished();
            mOnEventListener.onEvent(HWPlayer.this, "error", what, extra);
          }
          return true;
        }
      });

      //Set on buffering listener
      mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
          mOnEventListener.onEvent(HWPlayer.this, "buffering_update", percent);
        }
      });

      //Set on seek complete listener
      mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
          mOnEventListener.onEvent(HWPlayer.this, "seek_complete");
        }
      });

      //Raise event on video size change
      mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
          mVideoHeight = height;
          mVideoWidth = width;
          mOnEventListener.onEvent(HWPlayer.this, "video_size_changed", width, height);
          // Stores the new size, then sets the buffer size and lays out again, so BEST_FIT uses
          // the real ratio.
          updateVideoSize();
        }
      });

      if (mSurfaceView.getHolder().getSurface().isValid()) {
          Log.d(TAG, "start play");
          mMediaPlayer.setDisplay(mSurfaceView.getHolder());
          mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mMediaPlayer.setDataSource(url);
          isBuffering = true;
          mMediaPlayer.prepareAsync();
          // onPrepare fires while preparation is still running; onStart follows from onPrepared.
          mOnEventListener.onPrepare();
      } else {
        // If no surface is ever created, this never runs and nothing is prepared. Exceptions
        // inside it are only logged.
        mRunnable = new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "start play after surface");
            try {
              mMediaPlayer.setDisplay(mSurfaceView.getHolder());
              mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
              mMediaPlayer.setDataSource(url);
              isBuffering = true;
              mMediaPlayer.prepareAsync();
              mOnEventListener.onPrepare();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };
      }
    } catch (Exception e) {
      // A failure here, such as from setDataSource, is only logged, and no error event is sent.
      e.printStackTrace();
    }

  }

  @Override
  public void release() {
    Log.v(TAG, "Release");
    if (mMediaPlayer != null) {
      try {
        if (mMediaPlayer.isPlaying()) {
          mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
        // If stop or release throws, mMediaPlayer stays set and the surface is not toggled.
        updateSurfaceView();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void play() {
    // Only resumes an existing player; a new stream needs play(url).
    if (mMediaPlayer == null) {
      Log.w(TAG, "Resume is failed! MediaPlayer isn't initialize.");
      return;
    }
    if (!isPlaying()) {
      // Skipped while buffering, so a resume request during preparation is dropped rather than
      // queued.
      if (!isBuffering) {
        mMediaPlayer.start();
        mOnEventListener.onEvent(HWPlayer.this, "resume");
      }
    }
  }

  @Override
  public void pause() {
    if (isPlaying()) {
      mMediaPlayer.pause();
      mOnEventListener.onEvent(HWPlayer.this, "pause");
    }
  }

  @Override
  public boolean isPlaying() {
    try {
      return mMediaPlayer != null && mMediaPlayer.isPlaying();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public long getCurrentPositionInMillisec() {
    // Returns 0 while paused or preparing too, since isPlaying is false then.
    return (isPlaying()) ? mMediaPlayer.getCurrentPosition() : 0;
  }

  @Override
  public long getDurationInMillisec() {
    return (isPlaying()) ? mMediaPlayer.getDuration() : 0;
  }

  @Override
  public void setPositionInMillisec(long msec) {
    if (mMediaPlayer != null) {
      try {
        // The cast to int wraps for values above Integer.MAX_VALUE milliseconds. Seeking in an
        // invalid state is logged and ignored.
        mMediaPlayer.seekTo((int) msec);
      } catch (IllegalStateException e) {
        Log.w(TAG, "!!! Can't setPosition");
        e.printStackTrace();
      }
    }
  }

  @Override
  public String getDecoder() {
    return DECODER_HARDWARE;
  }
}
