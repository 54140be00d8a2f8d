// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): what to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** Called by the player's prepare; null when there is nothing to play. */
    Uri getUri();
}
