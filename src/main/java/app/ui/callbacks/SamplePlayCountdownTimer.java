/*
 * Drives the sample-play round clock. Each tick writes the remaining whole seconds to the
 * activity's time view, and on expiry the round is closed out through the activity.
 */
package app.ui.callbacks;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.pelvatro.quizyapp.activities.SamplePlayActivity;

public class SamplePlayCountdownTimer extends CountDownTimer {
    public final SamplePlayActivity activity;

    public SamplePlayCountdownTimer(SamplePlayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 9,500 ms left gives 9, which the zero pad below writes as
        // 00:09.
        long seconds = millisUntilFinished / 1000;
        StringBuilder builder = new StringBuilder();
        if (seconds > 9) {
            builder.append(seconds);
        } else {
            builder.append("0").append(seconds);
        }
        String secondsText = builder.toString();
        activity.timeView.setText("00:" + secondsText);
    }

    @Override
    public void onFinish() {
        // Records the result with no selection, then ends the round with the next sample request.
        SamplePlayActivity.showResultFor(activity, null);
        activity.handleRoundEnd(activity.sampleRequestApiData());
    }
}
