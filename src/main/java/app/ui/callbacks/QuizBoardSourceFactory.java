package app.ui.callbacks;

import c.e.b.a.q0.g;
import c.e.b.a.q0.n;

import com.pelvatro.quizyapp.activities.QuizBoard;

/**
 * Factory that hands out one shared data source instance and never builds a new one.
 */
public final class QuizBoardSourceFactory implements g.a_2 {
    private final n source;

    public QuizBoardSourceFactory(n source) {
        this.source = source;
    }

    @Override
    public final g a() {
        n source = this.source;
        // Prepared through QuizBoard on every request before being returned.
        QuizBoard.asDataSource(source);
        return source;
    }
}
