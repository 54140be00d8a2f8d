/*
 * Waits out a delay, then tears down the quiz board's native ad and, while the board is active,
 * requests new ads.
 */
package app.ui.callbacks;

import android.os.CountDownTimer;

import com.pelvatro.quizyapp.activities.QuizBoard;

import app.requests.ApiHelper;

public class AdBoardCountdownTimer extends CountDownTimer {
    public final QuizBoard board;

    public AdBoardCountdownTimer(QuizBoard board, long millisInFuture, long intervalInMillis) {
        super(millisInFuture, intervalInMillis);
        this.board = board;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (board.nativeAd != null) {
            board.nativeAd.destroy();
        }
        // The timer cancel and ad reload are skipped once the board is inactive; the old native ad
        // is destroyed either way.
        if (board.isActive) {
            board.gameTimer.cancel();
            board.gameTimer = null;

            ApiHelper.loadAds(board, board.templateAd, board.bannerAd, board, "Quiz Board");
        }
    }
}
