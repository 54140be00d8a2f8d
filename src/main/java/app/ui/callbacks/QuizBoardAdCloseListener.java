/*
 * Moves the quiz board to its result screen once an ad is dismissed, after running the base
 * listener's close handling.
 */
package app.ui.callbacks;

import com.pelvatro.quizyapp.activities.QuizBoard;
import com.google.android.gms.ads.AdListener;

public class QuizBoardAdCloseListener extends AdListener {
    public final QuizBoard board;

    public QuizBoardAdCloseListener(QuizBoard board) {
        this.board = board;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        board.openResultActivity();
    }
}
