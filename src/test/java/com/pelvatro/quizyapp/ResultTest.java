/*
 * Robolectric tests for the end-of-challenge screens: the verdict and answer columns in
 * ResultActivity, the list in CorrectAnswersActivity, and ResultView fed hand-built replies. Two
 * tests play real challenges on the backend with play and then read the views. The other two call
 * ResultView.onSuccess directly with JSON built by reply and answers, after cancelling the view's
 * timer so only those replies reach it. Every expected column is built with rows and holds ten
 * entries.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Challenge;

import com.pelvatro.quizyapp.activities.ChooseOpponent;
import com.pelvatro.quizyapp.activities.CorrectAnswersActivity;
import com.pelvatro.quizyapp.activities.ResultActivity;
import com.pelvatro.quizyapp.components.ResultView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResultTest extends AppTest {

    /** Plays the user's ten questions on the backend, the first `right` of them correctly. */
    static void play(String challengeUid, String user, int right) throws Exception {
        // One request object is reused for every post. The first post has no answer and asks for
        // the first question. Each later put replaces the single answer field with a result for
        // the question just received.
        JSONObject data = new JSONObject().put("challenge_uid", challengeUid).put("user_uid", user);
        JSONObject reply = post("questions@getQuestion", data);
        // The loop stops when a reply's data array is empty. Because i counts answered questions,
        // right = 6 sends answers 0 to 5 as correct and every later answer as wrong.
        for (int i = 0; reply.getJSONArray("data").length() > 0; i++) {
            String question = reply.getJSONArray("data").getJSONObject(0).getString("question_uid");
            reply = post("questions@getQuestion", data.put("answer", new JSONObject().put("question_uid", question).put("result", i < right)));
        }
    }

    static Intent withChallenge(String key, String uid) {
        // Only uid is set on the Challenge. The extra key differs by screen: ResultActivity is
        // started with challenge_key and CorrectAnswersActivity with challenge_uid.
        Challenge challenge = new Challenge();
        challenge.uid = uid;
        return new Intent().putExtra(key, challenge);
    }

    /** A getResult reply with the given numbers of answers, the first `right` of each side correct. */
    static JSONObject reply(boolean ended, int mine, int myRight, int theirs, int theirRight) throws Exception {
        // The same user object is used as both challenger and opponent. The verdict test expects
        // the opponent line for this female user to read She scored.
        JSONObject user = new JSONObject().put("user_uid", "demo-ama").put("user_name", "Ama Owusu").put("image_url", "").put("gender", "female");
        return new JSONObject().put("status", true).put("ended", ended).put("is_my_challenge", true).put("challenger", user)
                .put("opponent", user).put("data", new JSONObject().put("my_answers", answers(mine, myRight))
                        .put("opponent_answers", answers(theirs, theirRight)));
    }

    static JSONArray answers(int n, int right) throws Exception {
        JSONArray answers = new JSONArray();
        // Question uids run from Q0 to Q(n-1). For example, n = 4 and right = 1 makes only Q0
        // correct.
        for (int i = 0; i < n; i++) answers.put(new JSONObject().put("question_uid", "Q" + i).put("result", i < right));
        return answers;
    }

    /** n copies of text followed by m of other. */
    static List<String> rows(int n, String text, int m, String other) {
        // For example, rows(2, "Correct", 1, "Wrong") gives Correct, Correct, Wrong. A count of
        // zero adds nothing, so rows(10, text, 0, "") is just ten copies of text.
        List<String> rows = new ArrayList<>(Collections.nCopies(n, text));
        rows.addAll(Collections.nCopies(m, other));
        return rows;
    }

    @Test
    public void resultPollsUntilTheChallengeEnds() throws Exception {
        String me = register("result4b", "Efua Result").getString("user_uid");
        String uid = QuizBoardTest.startChallenge(me);
        play(uid, me, 6);
        ResultActivity result = start(ResultActivity.class, withChallenge("challenge_key", uid));
        // The result arrives asynchronously, so the test first waits for any verdict text. At this
        // point only this side has played, so the opponent column must be ten in-progress rows.
        waitFor(() -> result.resultText.getText().length() > 0);
        assertEquals("Challenge in progress", result.resultText.getText().toString());
        assertTrue(texts(result.headOnView).containsAll(Arrays.asList("Efua Result", "Kwame Mensah")));
        assertEquals(rows(6, "Correct", 4, "Wrong"), texts(result.resultView.myLinearLayout));
        assertEquals(rows(10, "Challenge in progress", 0, ""), texts(result.resultView.opponentLinearLayout));

        play(uid, "demo-kwame", 4);
        // Once demo-kwame has answered, the next reply reports the challenge as ended and the view
        // drops its timer. A null timer therefore marks the final reply as handled. Six correct
        // against four gives You won!
        waitFor(() -> result.resultView.timer == null);
        assertEquals("You won!", result.resultText.getText().toString());
        assertEquals("You scored: 6", result.myResultText.getText().toString());
        assertEquals(rows(4, "Correct", 6, "Wrong"), texts(result.resultView.opponentLinearLayout));

        // The correct-answers button must pass on the same challenge under the key challenge_uid.
        // The new-challenge button must open ChooseOpponent.
        result.findViewById(R.id.view_correct_answers).performClick();
        Intent next = nextStarted(result);
        assertEquals(CorrectAnswersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, ((Challenge) next.getParcelableExtra("challenge_uid")).uid);
        result.findViewById(R.id.new_challenge).performClick();
        assertEquals(ChooseOpponent.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void correctAnswersListTheChallengeQuestions() throws Exception {
        String uid = QuizBoardTest.startChallenge(register("answers4b", "Akosua Answers").getString("user_uid"));
        CorrectAnswersActivity activity = start(CorrectAnswersActivity.class, withChallenge("challenge_uid", uid));
        waitFor(() -> activity.adapter.getItemCount() == 10);
        RecyclerView list = activity.findViewById(R.id.answers_list);
        // Laying the list out at a fixed 1080 by 5000 size makes it bind rows that texts can read.
        // Each question adds two texts, its numbered question and its answer, so ten questions
        // give 20.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // The first row must match the backend's own first correct-answers entry, prefixed with
        // its position 1.
        JSONObject first = post("challenge@getCorrectAnswers", new JSONObject().put("challenge_uid", uid)).getJSONArray("data").getJSONObject(0);
        assertEquals(Arrays.asList("1. " + first.getString("question"), first.getString("answer")), texts(list).subList(0, 2));
        assertEquals(20, texts(list).size());
    }

    @Test
    public void resultViewCountsAtMostTenAnswersAndPadsBothColumnsToTen() throws Exception {
        ResultView view = new ResultView(RuntimeEnvironment.getApplication());
        // The view is built outside any activity. Cancelling its timer leaves the onSuccess calls
        // below as the only replies it handles.
        view.initializeResult();
        view.cancelTimer();
        // Twelve correct answers are capped at 10 for both the score and the answered count. The
        // column shows ten Correct rows, with ten question-number children beside them.
        view.onSuccess(reply(false, 12, 12, 0, 0));
        assertEquals(10, view.MY_RESULT_NUM);
        assertEquals(10, view.MY_NUMBER_OF_QUESTIONS_ANSWERED);
        assertEquals(rows(10, "Correct", 0, ""), texts(view.myLinearLayout));
        assertEquals(10, view.qNumbers.getChildCount());
        assertEquals(rows(10, "Challenge in progress", 0, ""), texts(view.opponentLinearLayout));
        // Three opponent answers, two of them correct, fill the first three opponent rows. The
        // other seven stay in progress, so the column is still ten long.
        view.onSuccess(reply(false, 12, 12, 3, 2));
        assertEquals(2, view.OPPONENT_RESULT_NUM);
        List<String> opponent = rows(2, "Correct", 1, "Wrong");
        opponent.addAll(rows(7, "Challenge in progress", 0, ""));
        assertEquals(opponent, texts(view.opponentLinearLayout));

        // A fresh view checks padding after a short first reply. Four answers with 1 correct give
        // 1 Correct, 3 Wrong and 6 in-progress rows; 2 wrong opponent answers give 2 Wrong and 8
        // in progress.
        ResultView fresh = new ResultView(RuntimeEnvironment.getApplication());
        fresh.initializeResult();
        fresh.cancelTimer();
        fresh.onSuccess(reply(false, 4, 1, 2, 0));
        assertEquals(1, fresh.MY_RESULT_NUM);
        List<String> mine = rows(1, "Correct", 3, "Wrong");
        mine.addAll(rows(6, "Challenge in progress", 0, ""));
        assertEquals(mine, texts(fresh.myLinearLayout));
        assertEquals(rows(2, "Wrong", 8, "Challenge in progress"), texts(fresh.opponentLinearLayout));
    }

    @Test
    public void verdictWaitsForTheEndThenComparesScores() throws Exception {
        // The uid none matches no backend challenge. The timer is cancelled so that only the
        // hand-fed replies below set the verdict.
        ResultActivity result = start(ResultActivity.class, withChallenge("challenge_key", "none"));
        result.resultView.cancelTimer();
        // Each case lists: ended flag, my correct count, opponent correct count, expected text and
        // expected colour. Scores of 7 to 5 win, 5 to 5 draw and 3 to 6 lose. An unended 7 to 5
        // still shows in progress in grey, so the verdict waits for the end.
        Object[][] cases = {{true, 7, 5, R.string.you_won, R.color.won_color}, {true, 5, 5, R.string.drawn, R.color.drawn_color},
                {true, 3, 6, R.string.you_loss, R.color.loss_color}, {false, 7, 5, R.string.challenge_in_progress, R.color.grey}};
        for (Object[] c : cases) {
            result.resultView.onSuccess(reply((Boolean) c[0], 10, (Integer) c[1], 10, (Integer) c[2]));
            assertEquals(result.getString((Integer) c[3]), result.resultText.getText().toString());
            assertEquals(result.getResources().getColor((Integer) c[4]), result.resultText.getCurrentTextColor());
            assertEquals("She scored: " + c[2], result.opponentResultText.getText().toString());
        }

        // Even when started with no challenge extra, the screen must still finish on back.
        ResultActivity none = start(ResultActivity.class, new Intent());
        none.onBackPressed();
        assertTrue(none.isFinishing());
    }
}
