/*
 * Exercises the Challenges tab of the main screen against the test backend. The first test seeds
 * real challenges through challenge and answer, reloads the list and reads rendered rows through
 * row. It then taps rows and reads the next started intent to see which screen opened. The second
 * test skips the backend: it passes hand-built challenges from picked straight to onSelect, so
 * only the board-or-result choice is checked.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Challenge;
import app.models.Opponent2;
import app.models.Subject;
import app.models.types.ViewType;
import app.screens.ChallengesFragment;

import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.activities.ResultActivity;

import org.json.JSONObject;
import org.junit.Test;

public class ChallengesTest extends AppTest {

    /** Starts a challenge on the backend and records the given number of answers for each side. */
    static String challenge(String from, String to, int fromAnswers, int toAnswers) throws Exception {
        String uid = post("challenge@startChallenge", new JSONObject().put("user_uid", from).put("opponent_uid", to)
                .put("subject_uid", "SUB06")).getJSONObject("data").getString("challenge_uid");
        answer(uid, from, fromAnswers);
        answer(uid, to, toAnswers);
        return uid;
    }

    /**
     * Each pass fetches a question and stores a true answer for it on the shared data object.
     * Every getQuestion call after the first therefore carries the answer to the question before
     * it. After n passes, one postWrongAnswer call sends the last pending answer. With n of zero,
     * nothing is fetched or posted.
     */
    static void answer(String challenge, String user, int n) throws Exception {
        JSONObject data = new JSONObject().put("challenge_uid", challenge).put("user_uid", user).put("subject_uid", "SUB06");
        for (int i = 0; i < n; i++) {
            JSONObject q = post("questions@getQuestion", data).getJSONArray("data").getJSONObject(0);
            data.put("answer", new JSONObject().put("question_uid", q.getString("question_uid")).put("result", true));
        }
        if (n > 0) post("questions@postWrongAnswer", data);
    }

    /**
     * Returns whichever fragment fills frame_container at the moment, so it changes as navigation
     * swaps tabs. Callers poll it instead of keeping the result.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static View row(RecyclerView list, int position) {
        // Forces a measure and layout pass at a fixed size, so the RecyclerView binds view holders
        // without real drawing. Without it, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void challengesTabListsChallengesWithAdSlotsAndOpensTheBoardOrTheResult() throws Exception {
        String me = register("tab-kofi", "Kofi Boateng").getString("user_uid");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav_challenges).performClick();
        // The newly registered user has no challenges yet, so the empty state is what loads first.
        waitFor(() -> shown(main) instanceof ChallengesFragment && ((ChallengesFragment) shown(main)).emptyContainer.isShown());
        ChallengesFragment tab = (ChallengesFragment) shown(main);
        assertEquals("No challenges yet", tab.emptyMessage.getText().toString());

        // Four challenges with three answers from the user, plus one from demo-kwame where the
        // user answered ten, make five challenges. The sixth item, at position 5, is an ad slot.
        for (int i = 0; i < 3; i++) challenge(me, "demo-ama", 3, 0);
        String mine = challenge(me, "demo-ama", 3, 0), done = challenge("demo-kwame", me, 0, 10);
        // The challenges were created after the tab first loaded, so the list must be asked to
        // reload.
        tab.challengesView.getChallenges();
        waitFor(() -> !tab.emptyContainer.isShown());
        RecyclerView.Adapter<?> adapter = tab.challengesView.getAdapter();
        assertEquals(6, adapter.getItemCount());
        assertEquals(ViewType.AD.value, adapter.getItemViewType(5));

        // The challenge where the user answered ten of ten is at position 0. Tapping it opens
        // ResultActivity carrying that challenge.
        View finished = row(tab.challengesView, 0);
        assertTrue(texts(finished).containsAll(java.util.Arrays.asList("Kwame Mensah", "Core Mathematics", "You: 10/10")));
        finished.performClick();
        Intent result = nextStarted(main);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(done, ((Challenge) result.getParcelableExtra("challenge_key")).uid);

        // Row 1 is the most recently created of the user's own challenges, with three answers. It
        // opens QuizBoard to continue against demo-ama on SUB06.
        row(tab.challengesView, 1).performClick();
        Intent board = nextStarted(main);
        assertEquals(QuizBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("demo-ama", ((Opponent2) board.getParcelableExtra("opponent_key")).uid);
        assertEquals("SUB06", ((Subject) board.getParcelableExtra("subject_key")).uid);
        assertEquals(mine, ((Challenge) board.getParcelableExtra("challenge_key")).uid);
    }

    /**
     * Builds a challenge locally, with no backend call. mine says whether the user is the
     * challenger, and the two answered counts drive the screen choice.
     */
    static Challenge picked(boolean mine, String from, String to, int fromAnswers, int toAnswers) {
        Challenge challenge = new Challenge();
        challenge.challenger = mine;
        challenge.challengerId = from;
        challenge.challengerName = from;
        challenge.opponentId = to;
        challenge.opponentName = to;
        challenge.challengerAnswered = fromAnswers;
        challenge.opponentAnswered = toAnswers;
        return challenge;
    }

    @Test
    public void theUsersOwnSideDecidesBetweenTheBoardAndTheResult() throws Exception {
        String me = register("side-kofi", "Kofi Boateng").getString("user_uid");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav_challenges).performClick();
        waitFor(() -> shown(main) instanceof ChallengesFragment);
        ChallengesFragment tab = (ChallengesFragment) shown(main);

        // Only the user's own side counts: challengerAnswered when mine is true, opponentAnswered
        // otherwise. Nine answers as challenger opens the board even though the opponent has ten.
        tab.onSelect(picked(true, me, "demo-ama", 9, 10));
        Intent board = nextStarted(main);
        assertEquals(QuizBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("demo-ama", ((Opponent2) board.getParcelableExtra("opponent_key")).uid);
        // Ten answers on the user's side opens the result, even though the opponent answered none.
        tab.onSelect(picked(true, me, "demo-ama", 10, 0));
        assertEquals(ResultActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // As the opponent, the user's count is opponentAnswered. Ten means the result, whatever
        // the challenger answered.
        tab.onSelect(picked(false, "demo-kwame", me, 3, 10));
        assertEquals(ResultActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Nine on the user's side opens the board, and the opponent passed to it is the
        // challenger, demo-kwame.
        tab.onSelect(picked(false, "demo-kwame", me, 10, 9));
        board = nextStarted(main);
        assertEquals(QuizBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("demo-kwame", ((Opponent2) board.getParcelableExtra("opponent_key")).uid);
    }
}
