/*
 * Stand-in for libVLC's Media (2.x API): nothing is opened, parsed or decoded.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    public Media(LibVLC libVLC, Uri uri) {
    }

    /**
     * Both flags are ignored here; libVLC turns them into decoder options.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void release() {
    }
}
