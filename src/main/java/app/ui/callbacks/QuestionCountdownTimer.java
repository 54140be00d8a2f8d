package app.ui.callbacks;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import app.models.Answer;
import app.models.Question;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.QuizBoard;

import org.json.JSONObject;

/**
 * Drives the per-question timer bar and clock, and records a wrong answer when time runs out.
 */
public class QuestionCountdownTimer extends CountDownTimer {
    public final QuizBoard board;
    public final int totalMillis;

    /**
     * The first length runs the timer; totalMillis is kept only for the bar's percentage, so the
     * two should match.
     */
    public QuestionCountdownTimer(QuizBoard board, long millisInFuture,
                                  long intervalInMillis, int totalMillis) {
        super(millisInFuture, intervalInMillis);
        this.board = board;
        this.totalMillis = totalMillis;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(long millisUntilFinished) {
        // seconds until finished
        long seconds = millisUntilFinished / 1000;

        // total seconds for the question
        int totalSecs = totalMillis / 1000;

        // fraction of the total seconds that is left
        double secondsFractionLeft = seconds / (double) totalSecs;

        // calculates percentage
        int percentageOfSeconds =
                Math.round((float) (100 * secondsFractionLeft));

        Drawable timerLineProgressDrawable = board.timerLine.getProgressDrawable();

        // Example: 7,400 ms left of 15,000 gives 7 of 15 seconds, about 0.467, so the bar shows
        // 47.
        board.timerLine.setProgress(percentageOfSeconds);

        // Colour bands: 50 and up, 21 to 49, and 20 or below.
        if (percentageOfSeconds >= 50) {
            timerLineProgressDrawable.setColorFilter(board.resources.getColor(R.color.correct_result_message_color), PorterDuff.Mode.MULTIPLY);
        } else if (percentageOfSeconds > 20 && percentageOfSeconds < 50) {
            timerLineProgressDrawable.setColorFilter(board.resources.getColor(R.color.drawn_color), PorterDuff.Mode.MULTIPLY);
        } else {
            timerLineProgressDrawable.setColorFilter(board.resources.getColor(R.color.loss_color), PorterDuff.Mode.MULTIPLY);
        }

        StringBuilder builder = new StringBuilder();

        if (seconds > 9) {
            builder.append(seconds);
        } else {
            builder.append("0").append(seconds);
        }
        String secondsText = builder.toString();
        board.timeText.setText("00:" + secondsText);
    }

    @Override
    public void onFinish() {
        // Feedback is shown first with no selected answer, then the timed-out answer is added.
        board.showAnswerFeedback(null);
        // finds the current selected question from the
        // question board
        Question selected = board.questionBoard.getQuestion();

        // creates a new answer for the user
        Answer answer = new Answer();

        // time ran out, so the answer is marked as not correct
        answer.correct = false;

        // builds the answer payload
        JSONObject payload = board.buildAnswerPayload(selected, answer);

        // posts the answer and gets the next question
        board.scheduleNextQuestion(payload);
    }
}
