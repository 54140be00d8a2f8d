// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): where to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;

    /**
     * Only the uri is kept; the other arguments are dropped, unlike ExoPlayer.
     */
    public DataSpec(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.uri = uri;
    }
}
