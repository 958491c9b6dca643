/*
 * Stand-in for libVLC's LibVLC (2.x API; libVLC is native code that can't be had here).
 * It renders and decodes nothing: MediaPlayer and IVLCVout keep a player's state. With no native
 * instance, there is nothing to configure, crash or free here.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public interface OnNativeCrashListener {
        void onNativeCrash();
    }

    public LibVLC(ArrayList<String> options) {
    }

    /**
     * The listener is dropped here, so it never fires; libVLC keeps it for native crashes.
     */
    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
    }

    public void release() {
    }
}
