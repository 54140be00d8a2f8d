/*
 * Exercises the notifications tab from both ends. In MainActivity the tab shows an empty message
 * or the challenges sent to the user; a row opens ChallengeDecision, and accepting starts
 * QuizBoard with the challenge's opponent, subject and uid. The second test feeds getNotifications
 * replies straight into NotificationView.onSuccess. It checks how each entry is parsed and when
 * the nothing-to-display callback fires. Challenges are created on the backend with
 * ChallengesTest.challenge before the tab is opened or the reply is fetched.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.models.Challenge;
import app.models.ChallengeNotification;
import app.models.Opponent2;
import app.models.Subject;
import app.screens.NotificationsFragment;

import com.pelvatro.quizyapp.activities.ChallengeDecision;
import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.components.NotificationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsTabListsChallengesSentToTheUserAndAcceptingPlaysOne() throws Exception {
        String me = register("bell-kofi", "Kofi Boateng").getString("user_uid");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav_notification).performClick();
        // A new user has no challenges, so the test waits for the tab's fragment to show its empty
        // container.
        waitFor(() -> ChallengesTest.shown(main) instanceof NotificationsFragment
                && ((NotificationsFragment) ChallengesTest.shown(main)).emptyContainer.isShown());
        NotificationsFragment empty = (NotificationsFragment) ChallengesTest.shown(main);
        assertEquals("No notifications", empty.emptyMessage.getText().toString());
        // onNoData(false) hides the empty message again.
        empty.onNoData(false);
        assertFalse(empty.emptyContainer.isShown());

        String sent = ChallengesTest.challenge("demo-kwame", me, 10, 2);
        // Opening the tab again reloads it, now with the challenge just sent.
        main.findViewById(R.id.nav_notification).performClick();
        waitFor(() -> ((NotificationsFragment) ChallengesTest.shown(main)).notificationView.getAdapter() != null);
        NotificationsFragment tab = (NotificationsFragment) ChallengesTest.shown(main);
        // Position 0 holds a type 1 entry, and the challenge follows at position 1.
        assertEquals(2, tab.notificationView.getAdapter().getItemCount());
        assertEquals(1, tab.notificationView.getAdapter().getItemViewType(0));
        View row = ChallengesTest.row(tab.notificationView, 1);
        assertTrue(texts(row).contains("Kwame from PREMPEH (Ghana) Want to challenge you in Core Mathematics"));
        // Binding the same row again still leaves one child, so a bind does not stack views on the
        // row.
        tab.notificationView.getNotificationsAdapter().onBindViewHolder(tab.notificationView.findViewHolderForAdapterPosition(1), 1);
        assertEquals(1, ((ViewGroup) row).getChildCount());
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent picked = nextStarted(main);

        ChallengeDecision declined = start(ChallengeDecision.class, picked);
        // Declining only finishes the screen and starts nothing.
        declined.findViewById(R.id.decline_challenge).performClick();
        assertTrue(declined.isFinishing());
        assertNull(nextStarted(declined));
        ChallengeDecision decision = start(ChallengeDecision.class, picked);
        assertTrue(texts(decision.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("Kwame Mensah", "PREMPEH", "Core Mathematics")));
        // Accepting finishes the screen and starts the quiz with the challenger, subject SUB06 and
        // the challenge uid. The board then loads a question.
        decision.findViewById(R.id.accept_challenge).performClick();
        Intent play = nextStarted(decision);
        assertTrue(decision.isFinishing());
        assertEquals("demo-kwame", ((Opponent2) play.getParcelableExtra("opponent_key")).uid);
        assertEquals("SUB06", ((Subject) play.getParcelableExtra("subject_key")).uid);
        assertEquals(sent, ((Challenge) play.getParcelableExtra("challenge_key")).uid);
        QuizBoard board = start(QuizBoard.class, play);
        waitFor(() -> board.questionBoard.getQuestion() != null);
    }

    @Test
    public void eachNotificationIsParsedAfterOneAdSlot() throws Exception {
        String me = register("parse-kofi", "Kofi Boateng").getString("user_uid");
        ChallengesTest.challenge("demo-kwame", me, 0, 0);
        String newest = ChallengesTest.challenge("demo-chinedu", me, 0, 0);
        // The reply lists both challenges sent to the user.
        JSONObject reply = post("notifications@getNotifications", new JSONObject().put("user_uid", me));
        List<Boolean> nothing = new ArrayList<>();
        NotificationView view = new NotificationView(RuntimeEnvironment.getApplication()).setOnNothingToDisplay(nothing::add);
        view.onSuccess(reply);
        // onSuccess puts one type 1 entry first, then the challenges with the newest first. Each
        // challenge carries its challenger, the challenger's school and country, and the course.
        assertEquals(3, view.notifications.size());
        assertEquals(1, view.notifications.get(0).type);
        ChallengeNotification first = view.notifications.get(1);
        assertEquals(0, first.type);
        assertEquals(newest, first.challenge.uid);
        assertEquals("demo-chinedu", first.challenge.challengerId);
        assertEquals("Chinedu Okafor", first.challenger.name);
        assertEquals("LJA", first.challenger.schoolNickname);
        assertEquals("Nigeria", first.challenger.country);
        assertEquals("Core Mathematics", first.course.name);
        assertEquals("SUB06", first.course.uid);
        assertEquals("Kwame Mensah", view.notifications.get(2).challenger.name);
        // This reply did not call the nothing-to-display callback.
        assertTrue(nothing.isEmpty());

        view = new NotificationView(RuntimeEnvironment.getApplication()).setOnNothingToDisplay(nothing::add);
        // An empty data array leaves the list empty and calls the callback with true.
        view.onSuccess(new JSONObject().put("status", true).put("data", new JSONArray()));
        assertTrue(view.notifications.isEmpty());
        // An entry whose challenger is an empty array also ends in the callback with true.
        reply.getJSONArray("data").getJSONObject(0).put("challenger", new JSONArray());
        view.onSuccess(reply);
        assertEquals(java.util.Arrays.asList(true, true), nothing);
        view = new NotificationView(RuntimeEnvironment.getApplication());
        // A reply with status false sets no adapter.
        view.onSuccess(new JSONObject().put("status", false));
        assertNull(view.getAdapter());
    }
}
