/*
 * Stand-in for libVLC's LibVLC (2.x API; libVLC is native code that can't be had here).
 * It renders and decodes nothing: with Media, MediaPlayer and IVLCVout it keeps a player's state.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public interface OnNativeCrashListener {
        void onNativeCrash();
    }

    private static OnNativeCrashListener sOnNativeCrashListener;
    private final ArrayList<String> mOptions;

    public LibVLC(ArrayList<String> options) {
        mOptions = new ArrayList<>(options);
    }

    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
        sOnNativeCrashListener = listener;
    }

    public void release() {
        mOptions.clear();
    }
}
