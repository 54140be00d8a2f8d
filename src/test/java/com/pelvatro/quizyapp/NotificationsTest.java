package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsTabListsChallengesSentToTheUserAndAcceptingPlaysOne() throws Exception {
        String me = register("kofi", "Kofi Boateng").getString("user_uid");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav_notification).performClick();
        waitFor(() -> ChallengesTest.shown(main) instanceof NotificationsFragment
                && ((NotificationsFragment) ChallengesTest.shown(main)).emptyContainer.isShown());
        assertEquals("No notifications", ((NotificationsFragment) ChallengesTest.shown(main)).emptyMessage.getText().toString());

        ChallengesTest.challenge("demo-kwame", me, 10, 2);
        main.findViewById(R.id.nav_notification).performClick();
        waitFor(() -> ((NotificationsFragment) ChallengesTest.shown(main)).notificationView.getAdapter() != null);
        NotificationsFragment tab = (NotificationsFragment) ChallengesTest.shown(main);
        assertEquals(2, tab.notificationView.getAdapter().getItemCount());
        assertEquals(1, tab.notificationView.getAdapter().getItemViewType(0));
        View row = ChallengesTest.row(tab.notificationView, 1);
        assertTrue(texts(row).contains("Kwame from PREMPEH (Ghana) Want to challenge you in Core Mathematics"));
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent picked = nextStarted(main);

        ChallengeDecision declined = start(ChallengeDecision.class, picked);
        declined.findViewById(R.id.decline_challenge).performClick();
        assertTrue(declined.isFinishing());
        assertNull(nextStarted(declined));
        ChallengeDecision decision = start(ChallengeDecision.class, picked);
        assertTrue(texts(decision.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("Kwame Mensah", "PREMPEH", "Core Mathematics")));
        decision.findViewById(R.id.accept_challenge).performClick();
        Intent play = nextStarted(decision);
        assertTrue(decision.isFinishing());
        assertEquals("demo-kwame", ((Opponent2) play.getParcelableExtra("opponent_key")).uid);
        assertEquals("SUB06", ((Subject) play.getParcelableExtra("subject_key")).uid);
        assertEquals("CH1", ((Challenge) play.getParcelableExtra("challenge_key")).uid);
        QuizBoard board = start(QuizBoard.class, play);
        waitFor(() -> board.questionBoard.getQuestion() != null);
    }
}
