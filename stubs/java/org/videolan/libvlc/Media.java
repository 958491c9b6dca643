/*
 * Stand-in for libVLC's Media (2.x API): the location to play and the decoder choice, nothing parsed.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final LibVLC mLibVLC;
    private final Uri mUri;
    private boolean mHWDecoderEnabled = false;

    public Media(LibVLC libVLC, Uri uri) {
        mLibVLC = libVLC;
        mUri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        mHWDecoderEnabled = enabled;
    }
}
