// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a source of media data.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {
    long open(DataSpec dataSpec) throws IOException;

    Uri getUri();

    interface Factory {
        DataSource createDataSource();
    }
}
