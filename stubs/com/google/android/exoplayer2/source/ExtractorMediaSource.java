// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a source read through a DataSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory factory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory factory, ExtractorsFactory extractorsFactory,
            Handler handler, EventListener listener) {
        // The extractors factory, handler and listener are ignored, unlike ExoPlayer.
        this.uri = uri;
        this.factory = factory;
    }

    /** Opens a data source on the uri, as a prepare does. */
    @Override
    public Uri getUri() {
        try {
            DataSource source = factory.createDataSource();
            source.open(new DataSpec(uri, 0, 0, -1, null, 0));
            return source.getUri();
        } catch (IOException e) {
            return null;
        }
    }

    public interface EventListener {
    }
}
