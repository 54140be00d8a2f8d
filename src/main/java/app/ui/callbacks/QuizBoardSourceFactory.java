/*
 * Hands out the same raw-resource data source for every request, so each read by the player shares
 * one instance instead of getting a new one.
 */
package app.ui.callbacks;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public final class QuizBoardSourceFactory implements DataSource.Factory {
    private final RawResourceDataSource source;

    public QuizBoardSourceFactory(RawResourceDataSource source) {
        this.source = source;
    }

    @Override
    public final DataSource createDataSource() {
        return source;
    }
}
