/*
 * Tests QuizBoard, the screen where a challenge is played question by question. It covers a full
 * ten-question game against the seeded opponent, leaving in the middle of a question, the timer
 * display and the answer payload. The helpers start a challenge on the backend, build the extras
 * the board reads, fetch the answers the backend stored and register sound lengths with
 * ShadowMediaPlayer. They also drive the board one question at a time. The full game checks the
 * scores and their colours, the sounds, a timeout, and the final answer record in play order.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.widget.TextView;

import app.models.Answer;
import app.models.Challenge;
import app.models.Opponent2;
import app.models.Question;
import app.models.Subject;
import app.storage.PreferencesManager;
import app.ui.callbacks.QuestionCountdownTimer;

import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.activities.ResultActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class QuizBoardTest extends AppTest {

    /** Starts a challenge of the user against the seeded demo student Kwame and returns its uid. */
    static String startChallenge(String me) throws Exception {
        // Starts a SUB06, LV002 challenge against demo-kwame and returns the challenge_uid from
        // the reply's data.
        return post("challenge@startChallenge", new JSONObject().put("user_uid", me).put("opponent_uid", "demo-kwame")
                .put("subject_uid", "SUB06").put("level_uid", "LV002")).getJSONObject("data").getString("challenge_uid");
    }

    /** The extras HeadOnActivity hands to the quiz board. */
    static Intent boardIntent(String challengeUid) {
        // The subject's uid and level match those startChallenge uses, and the payload test reads
        // them back.
        Opponent2 opponent = new Opponent2();
        opponent.uid = "demo-kwame";
        opponent.name = "Kwame Mensah";
        Subject subject = new Subject();
        subject.uid = "SUB06";
        subject.levelUid = "LV002";
        Challenge challenge = new Challenge();
        challenge.uid = challengeUid;
        return new Intent().putExtra("opponent_key", opponent).putExtra("subject_key", subject).putExtra("challenge_key", challenge);
    }

    /** The answers the backend holds for the user in the challenge. */
    static JSONArray answers(String challengeUid, String user) throws Exception {
        // Reads my_answers from the data of the getResult reply.
        return post("challenge@getResult", new JSONObject().put("challenge_uid", challengeUid).put("user_uid", user))
                .getJSONObject("data").getJSONArray("my_answers");
    }

    static DataSource sound(int raw) {
        // Builds the URI of a raw resource in this package, so it can be matched against the data
        // source of the board's media player.
        return DataSource.toDataSource("android.resource://com.pelvatro.quizyapp/" + raw);
    }

    static void registerSounds() {
        // ShadowMediaPlayer needs media info for each source it plays. The two effect sounds last
        // 1000 ms and beat1 lasts 600000 ms; the 0 means no preparation delay.
        for (int raw : new int[]{R.raw.sound_correct, R.raw.sound_wrong, R.raw.beat1})
            ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo(raw == R.raw.beat1 ? 600000 : 1000, 0));
    }

    static void assertPlaying(QuizBoard board, int raw) {
        // The board's current media player must be started and playing the given raw sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(board.mediaPlayer).getState());
        assertEquals(sound(raw), shadowOf(board.mediaPlayer).getDataSource());
    }

    static void assertScores(QuizBoard board, String mine, int myColour, String theirs, int theirColour) {
        // The text and colour of both scores go into one string, so a failing check shows all four
        // values.
        assertEquals(mine + " " + board.getColor(myColour) + " " + theirs + " " + board.getColor(theirColour),
                board.mySampleScore.getText() + " " + board.mySampleScore.getCurrentTextColor() + " "
                        + board.opponentSampleScore.getText() + " " + board.opponentSampleScore.getCurrentTextColor());
    }

    /** Taps options until the selected one is right or wrong as asked. */
    static void pick(QuizBoard board, boolean correct) {
        // Clicks options from index 0 until the selected answer's correct flag matches. If no
        // option matches, getChildAt returns null past the last one and the click throws.
        for (int i = 0; board.answersBoard.getAnswer() == null || board.answersBoard.getAnswer().correct != correct; i++)
            board.answersBoard.getChildAt(i).performClick();
    }

    static void nextQuestion(QuizBoard board, Question last) {
        // Waits out the two-second pause, then until a new question is on the board or the board
        // is finishing. && binds before ||, so either condition ends the wait.
        advance(2000);
        waitFor(() -> board.questionBoard.getQuestion() != null && board.questionBoard.getQuestion() != last || board.isFinishing());
    }

    @Test
    public void quizBoardPlaysTenQuestionsToTheResult() throws Exception {
        registerSounds();
        String me = register("quiz4b", "Esi Quiz").getString("user_uid");
        String challengeUid = startChallenge(me);
        // The opponent plays first, so the opponent's score starts at 1, as the first score check
        // expects.
        ResultTest.play(challengeUid, "demo-kwame", 1);
        QuizBoard board = start(QuizBoard.class, boardIntent(challengeUid));
        waitFor(() -> board.questionBoard.getQuestion() != null);
        // The opponent's score label uses the first name, and background music plays by default.
        assertEquals("Kwame's Score", ((TextView) board.findViewById(R.id.opponent_name_on_score)).getText().toString());
        assertTrue(board.timeText.getText().toString().startsWith("00:1"));
        assertTrue(board.exoPlayer.getPlayWhenReady());
        int lead = R.color.score_leading_color, loss = R.color.loss_color, grey = R.color.score_leading_color_grey;
        // The trailing score takes the loss colour and the leading score the lead colour.
        assertScores(board, "0", loss, "1", lead);
        assertEquals(Arrays.asList(board.questionBoard.getQuestion().text), texts(board.questionBoard));
        assertEquals(4, texts(board.answersBoard).size());

        pick(board, true);
        board.postAnswerButton.performClick();
        // Right after posting, the backend holds no answer yet for the user.
        assertEquals(0, answers(challengeUid, me).length());
        assertTrue(Arrays.asList(board.getResources().getStringArray(R.array.correct_emojis)).contains(board.resultMessage.getText().toString()));
        assertPlaying(board, R.raw.sound_correct);
        MediaPlayer first = board.mediaPlayer;
        // After the right first answer the scores are level at 1, and both turn grey.
        nextQuestion(board, null);
        assertScores(board, "1", grey, "1", grey);

        Question second = board.questionBoard.getQuestion();
        // Fifteen seconds with no answer time the question out and record it as wrong. The wrong
        // sound then plays on a new player, after the first player was released.
        advance(15000);
        assertEquals("Time out!", board.resultMessage.getText().toString());
        assertPlaying(board, R.raw.sound_wrong);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        nextQuestion(board, second);
        // Of questions 3 to 10, only the first is answered right, which puts the user ahead 2 to
        // 1; the rest are answered wrong.
        for (int i = 2; i < 10; i++) {
            pick(board, i == 2);
            board.postAnswerButton.performClick();
            nextQuestion(board, board.questionBoard.getQuestion());
            if (i == 2) assertScores(board, "2", lead, "1", loss);
        }

        // After the tenth question the board starts ResultActivity with the challenge. The backend
        // holds the answers in play order: right, timed out, right, then seven wrong.
        Intent next = nextStarted(board);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(challengeUid, ((Challenge) next.getParcelableExtra("challenge_key")).uid);
        JSONArray mine = answers(challengeUid, me);
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < mine.length(); i++) results.append(mine.getJSONObject(i).getBoolean("result") ? 'T' : 'F');
        assertEquals("TFTFFFFFFF", results.toString());
    }

    @Test
    public void leavingTheBoardPostsAWrongAnswer() throws Exception {
        String me = register("leave4b", "Kofi Leave").getString("user_uid");
        // With background sound turned off, the board creates no ExoPlayer.
        PreferencesManager.getInstance().setBackgroundSound(false);
        String challengeUid = startChallenge(me);
        ActivityController<QuizBoard> controller = Robolectric.buildActivity(QuizBoard.class, boardIntent(challengeUid)).setup();
        QuizBoard board = controller.get();
        waitFor(() -> board.questionBoard.getQuestion() != null);
        assertNull(board.exoPlayer);

        // Pausing the board finishes it and posts a wrong answer for the question on screen.
        controller.pause();
        assertTrue(board.isFinishing());
        JSONArray mine = answers(challengeUid, me);
        // The post completes asynchronously, so the answers are re-read up to 50 times.
        for (int i = 0; i < 50 && mine.length() == 0; i++) mine = answers(challengeUid, me);
        assertEquals(board.questionBoard.getQuestion().uid, mine.getJSONObject(0).getString("question_uid"));
        assertFalse(mine.getJSONObject(0).getBoolean("result"));
    }

    @Test
    public void timerBarAndClockFollowTheTimeLeft() throws Exception {
        register("timer4b", "Yaw Timer");
        QuizBoard board = start(QuizBoard.class, boardIntent("none"));
        // The timer's onTick is called directly with chosen times left, so no clock is involved.
        QuestionCountdownTimer timer = new QuestionCountdownTimer(board, 15000, 1000, 15000);
        LayerDrawable bar = (LayerDrawable) board.timerLine.getProgressDrawable();
        // Each case gives the time left in ms, the bar progress, the clock text and the bar
        // colour. Progress comes from whole seconds left out of 15: 7400 ms is 7 s, and 7 of 15 is
        // 46.7 percent, shown as 47. The bar has the correct colour at 15 s, the drawn colour at 7
        // and 4 s, and the loss colour at 3 and 0 s.
        Object[][] cases = {{15000L, 100, "00:15", R.color.correct_result_message_color}, {7400L, 47, "00:07", R.color.drawn_color},
                {4000L, 27, "00:04", R.color.drawn_color}, {3000L, 20, "00:03", R.color.loss_color}, {0L, 0, "00:00", R.color.loss_color}};
        for (Object[] c : cases) {
            timer.onTick((Long) c[0]);
            assertEquals(c[1], board.timerLine.getProgress());
            assertEquals(c[2], board.timeText.getText().toString());
            assertEquals(new PorterDuffColorFilter(board.getResources().getColor((Integer) c[3]), PorterDuff.Mode.MULTIPLY),
                    bar.getDrawable(0).getColorFilter());
        }
    }

    @Test
    public void answerPayloadCarriesTheChallengeAndTheAnswer() throws Exception {
        String me = register("payload4b", "Abena Payload").getString("user_uid");
        QuizBoard board = start(QuizBoard.class, boardIntent("CH-x"));
        // The timeUsed set here comes out as time_used in the payload.
        board.timeUsed = 6;
        Question question = new Question();
        question.uid = "Q07";
        Answer answer = new Answer();
        answer.correct = true;
        JSONObject payload = board.buildAnswerPayload(question, answer);
        // The payload pairs an action name with a data object.
        assertEquals("questions@getQuestion", payload.getString("action"));
        JSONObject data = payload.getJSONObject("data");
        // The expected string relies on the data keys keeping insertion order, as Android's
        // JSONObject does. The challenge uid comes from the intent, the subject, level and
        // opponent from the extras, and the user uid from the registered user.
        assertEquals("{\"challenge_uid\":\"CH-x\",\"user_uid\":\"" + me + "\",\"subject_uid\":\"SUB06\",\"opponent_uid\":\"demo-kwame\","
                + "\"level_uid\":\"LV002\",\"answer\":{\"question_uid\":\"Q07\",\"result\":true},\"time_used\":6}", data.toString());
        // With no question, the data has no answer object.
        assertFalse(board.buildAnswerPayload(null, answer).getJSONObject("data").has("answer"));
    }
}
