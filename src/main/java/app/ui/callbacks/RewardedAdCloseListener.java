/*
 * Rewarded-video listener for the quiz board that acts only when the video is closed, by opening
 * the result screen. Every other event, including failure to load and the reward itself, is
 * ignored.
 */
package app.ui.callbacks;

import com.pelvatro.quizyapp.activities.QuizBoard;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdCloseListener implements RewardedVideoAdListener {
    public final QuizBoard board;

    public RewardedAdCloseListener(QuizBoard board) {
        this.board = board;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        board.openResultActivity();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
