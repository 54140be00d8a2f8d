// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a source played in a loop.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class LoopingMediaSource implements MediaSource {
    private final MediaSource child;

    public LoopingMediaSource(MediaSource child) {
        this.child = child;
    }

    @Override
    public Uri getUri() {
        return child.getUri();
    }
}
