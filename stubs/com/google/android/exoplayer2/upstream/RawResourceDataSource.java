// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): checks a "rawresource:///<id>" uri.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import java.io.IOException;

public class RawResourceDataSource implements DataSource {
    private final Context context;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    @Override
    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        try {
            // Opens and closes the resource only as a check, unlike ExoPlayer, which keeps it open
            // for reads.
            context.getResources().openRawResource(Integer.parseInt(dataSpec.uri.getLastPathSegment())).close();
        } catch (Exception e) {
            throw new RawResourceDataSourceException(e.toString());
        }
        uri = dataSpec.uri;
        return -1;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }
}
