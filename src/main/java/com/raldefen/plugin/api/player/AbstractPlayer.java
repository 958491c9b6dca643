/*
 * Plays video into a SurfaceView through concrete players chosen by a decoder string, and handles
 * the layout of that surface for them. The base keeps the target rectangle (Position), the video
 * size the subclass reports and the aspect mode. setAspect, resize, setPosition and
 * updateVideoSize all end in updateVideoAspect, which fills a zero-sized rectangle with the
 * display size and then writes margins and size into the surface's FrameLayout params. Subclasses
 * supply playback, seeking and release, and the base converts their millisecond values to seconds.
 * Aspect lists, decoder names and positions go in and out as JSON through one shared Gson.
 */
package com.raldefen.plugin.api.player;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class AbstractPlayer {

  public static final String TAG = "TBPlayer/";
  /**
   * Aspect codes in the order getAspectList serializes them.
   */
  protected static int[] mAspectList = {VideoAspect.FILL, VideoAspect.BEST_FIT,
      VideoAspect.FORMAT_16_9, VideoAspect.FORMAT_4_3, VideoAspect.FORMAT_1_1,
      VideoAspect.FORMAT_2_21_1};
  protected Activity mActivity;
  protected int mVideoWidth;
  protected int mVideoHeight;
  protected int mAspect;
  protected SurfaceView mSurfaceView;
  protected Position mPosition;
  protected OnEventListener mOnEventListener;
  /**
   * When true, HWPlayer's surfaceCreated callback does not attach a recreated surface as the video
   * display.
   */
  public boolean mAudioOnly;

  private static final Gson GSON = new Gson();
  private final String mPlayerName;

  /**
   * Integer division truncates, so 1999 ms reports as 1 s.
   */
  public long getCurrentPositionInSec() {
    return getCurrentPositionInMillisec() / 1000;
  }

  public long getDurationInSec() {
    return getDurationInMillisec() / 1000;
  }

  public void setPositionInSec(long sec) {
    setPositionInMillisec(sec * 1000);
  }

  public String getPlayerName() {
    return mPlayerName;
  }

  /**
   * JSON array of the two decoder names that init distinguishes.
   */
  public static String getDecodersJSON() {
    String[] decoders = new String[]{HWPlayer.DECODER_HARDWARE, VLCPlayer.DECODER_SOFTWARE};
    return GSON.toJson(decoders);
  }

  public static AbstractPlayer init(Activity activity, String decoder, SurfaceView surfaceView,
      OnEventListener onEventListener, Position position) {
    return init(activity, decoder, null, surfaceView, onEventListener, position);
  }

  /**
   * Returns currentPlayer unchanged only when its decoder equals the requested one. Otherwise it
   * builds a new player, and the old one is not released here. Any decoder string other than
   * VLCPlayer.DECODER_SOFTWARE gives an HWPlayer.
   */
  public static AbstractPlayer init(Activity activity, String decoder,
      AbstractPlayer currentPlayer, SurfaceView surfaceView, OnEventListener onEventListener,
      Position position) {
    if (currentPlayer == null || !currentPlayer.getDecoder().equals(decoder)) {
      if (decoder.equals(VLCPlayer.DECODER_SOFTWARE)) {
        return new VLCPlayer(activity, surfaceView, onEventListener, position);
      } else {
        return new HWPlayer(activity, surfaceView, onEventListener, position);
      }
    } else {
      return currentPlayer;
    }
  }

  protected AbstractPlayer(Activity activity, String playerName, SurfaceView surfaceView,
      OnEventListener onEventListener, Position position) {
    this.mActivity = activity;
    this.mPlayerName = playerName;
    this.mSurfaceView = surfaceView;
    this.mOnEventListener = onEventListener;
    // A null position becomes an all-zero rectangle, which the next updateVideoAspect expands to
    // the full display size.
    this.mPosition = (position == null) ? getDefaultPosition() : position;
    this.mVideoHeight = 0;
    this.mVideoWidth = 0;
    this.mAspect = VideoAspect.FILL;
  }

  static public class VideoAspect {

    public static final int FILL = 0;
    public static final int BEST_FIT = 1;
    public static final int FORMAT_16_9 = 2;
    public static final int FORMAT_4_3 = 3;
    public static final int FORMAT_1_1 = 4;
    public static final int FORMAT_2_21_1 = 5;
  }

  static public class Position {

    public int top;
    public int left;
    public int height;
    public int width;
  }

  /**
   * videoAspect is height divided by width. For a 1920x1080 rectangle (ratio 0.5625), 4:3 (0.75)
   * takes the else branch: width 1080/0.75 = 1440 and left margin (1920-1440)/2 = 240. 2.21:1
   * (0.4525) takes the first branch: height 868 and top margin 106. Callers run this only after
   * updateVideoAspect has replaced a zero width or height.
   */
  private void resizeByAspect(FrameLayout.LayoutParams params, float videoAspect) {
    float aspectFullScreen = (float) mPosition.height / mPosition.width;
    int newHeight;
    int newWidth;
    if (aspectFullScreen > videoAspect) {
      newHeight = (int) (mPosition.width * videoAspect);
      params.topMargin = mPosition.top + (mPosition.height - newHeight) / 2;
      params.height = newHeight;
      params.width = mPosition.width;
      params.leftMargin = mPosition.left;
    } else {
      newWidth = (int) (mPosition.height / videoAspect);
      params.leftMargin = mPosition.left + (mPosition.width - newWidth) / 2;
      params.width = newWidth;
      params.height = mPosition.height;
      params.topMargin = mPosition.top;
    }
  }

  public void updateVideoAspect() {
    updateVideoAspect(false);
  }


  public void updateVideoAspect(boolean needReset) {
    Display display = mActivity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    // getRealSize includes the system bars in the size, while getSize leaves them out.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      display.getRealSize(size);
    } else {
      display.getSize(size);
    }
    // Use the full screen dimension when the position has no width or height, or a reset is requested
    if (mPosition.height == 0 || mPosition.width == 0 || needReset) {
      // mPosition is changed in place, so getPosition, getPositionJSON and any caller holding the
      // same object then see the display size instead of zeros.
      mPosition.height = size.y;
      mPosition.width = size.x;
    }

    // The cast requires the surface view's layout params to be FrameLayout.LayoutParams, or it
    // throws ClassCastException. The params object is changed in place.
    FrameLayout.LayoutParams params =
        (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();

    // Until the first video size change is reported, video width and video height are still 0
    if (mVideoHeight == 0 || mVideoWidth == 0) {
      params.leftMargin = mPosition.left;
      params.width = mPosition.width;
      params.height = mPosition.height;
      params.topMargin = mPosition.top;
    } else {
      // An unknown aspect code matches no case and leaves the params as the previous layout set
      // them.
      switch (mAspect) {
        case VideoAspect.FILL:
          params.leftMargin = mPosition.left;
          params.width = mPosition.width;
          params.height = mPosition.height;
          params.topMargin = mPosition.top;
          break;
        // Best fit
        case VideoAspect.BEST_FIT:
          // Uses the video's own ratio, so 1280x720 gives 0.5625.
          resizeByAspect(params, (float) mVideoHeight / mVideoWidth);
          break;
        case VideoAspect.FORMAT_16_9:
          resizeByAspect(params, (float) 9 / 16);
          break;
        case VideoAspect.FORMAT_4_3:
          resizeByAspect(params, (float) 3 / 4);
          break;
        case VideoAspect.FORMAT_1_1:
          resizeByAspect(params, 1);
          break;
        case VideoAspect.FORMAT_2_21_1:
          resizeByAspect(params, (float) 100 / 221);
          break;
      }
    }

    Log.d(TAG, String
        .format("Resize layout (%d, %d, %d, %d) video (%d, %d)", params.leftMargin, params.topMargin,
            params.width, params.height, mVideoWidth, mVideoHeight));
    // requestLayout is needed because the params were changed in place rather than passed to
    // setLayoutParams.
    mSurfaceView.requestLayout();
    mSurfaceView.invalidate();
  }


  /**
   * The code is stored without checking it against VideoAspect.
   */
  public void setAspect(int aspect) {
    mAspect = aspect;
    updateVideoAspect();
  }

  public int getAspect() {
    return mAspect;
  }

  public static String getAspectList() {
    return GSON.toJson(mAspectList);
  }

  public void resize(int left, int top, int width, int height) {
    mPosition.left = left;
    mPosition.top = top;
    mPosition.width = width;
    mPosition.height = height;
    updateVideoAspect();
  }

  /**
   * Malformed JSON is logged and ignored, and the current position is kept.
   */
  public void setPositionJson(String position) {
    try {
      setPosition(GSON.fromJson(position, Position.class));
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the caller's object itself, so later layout passes write into that same instance.
   */
  public void setPosition(Position position) {
    if (position == null) {
      mPosition = getDefaultPosition();
    } else {
      mPosition = position;
    }
    updateVideoAspect();
  }

  public String getPositionJSON() {
    return GSON.toJson(getPosition());
  }

  public Position getPosition() {
    return mPosition;
  }

  public void updateVideoSize() {
    updateVideoSize(false);
  }

  public void updateVideoSize(boolean needReset) {
    // Makes the surface buffer match the video's pixel size, and only when both dimensions are
    // positive. needReset passes through to the layout pass.
    if (mSurfaceView.getHolder() != null && mVideoWidth > 0 && mVideoHeight > 0) {
      mSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
    }
    updateVideoAspect(needReset);
  }

  /**
   * The zero rectangle means the next layout fills the whole display.
   */
  public void setDefaultPosition() {
    setPosition(getDefaultPosition());
  }

  private Position getDefaultPosition() {
    Position position = new Position();
    position.top = 0;
    position.left = 0;
    position.height = 0;
    position.width = 0;
    return position;
  }

  // Toggle visibility to force the surface to be recreated
  public void updateSurfaceView() {
    mSurfaceView.setVisibility(View.GONE);
    mSurfaceView.setVisibility(View.VISIBLE);
  }

  /**
   * In HWPlayer this and getDurationInMillisec return 0 unless playback is running.
   */
  public abstract long getCurrentPositionInMillisec();

  public abstract boolean isPlaying();

  public abstract long getDurationInMillisec();

  public abstract String getDecoder();

  public abstract void setPositionInMillisec(long msec);

  public abstract void play(String url);

  public abstract void play();

  public abstract void pause();

  public abstract void release();
}
