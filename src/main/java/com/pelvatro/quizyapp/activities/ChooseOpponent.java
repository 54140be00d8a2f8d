/*
 * Screen that lists opponents for one subject and opens a head-on challenge with the opponent
 * tapped. The Opponents view gets the subject, refresh layout and click listener before
 * initializeOpponents runs. Swipe-to-refresh calls reloadOpponents. A search button passes the
 * subject on to SearchStudentActivity.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.models.Challenge;
import app.models.Opponent2;
import app.models.Subject;

import com.pelvatro.quizyapp.MainActivity;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.Opponents;
import com.pelvatro.quizyapp.components.views.BaseView;

/**
 * Suggests opponents for the "subject" extra and starts a head-on challenge with the one picked;
 * without a subject it sends the user to MainActivity to pick one.
 */
public class ChooseOpponent extends BaseView implements Opponents.OpponentClickListener {
    public Subject subject;
    public Opponents opponents;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getIntent().getParcelableExtra("subject");
        // Without a subject no opponents can be loaded, so the screen returns to MainActivity.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the screens above
        // it.
        if (subject == null) {
            Intent main = new Intent(this, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(main);
            finish();
            // The return keeps the rest of onCreate from touching a null subject.
            return;
        }
        setContentView(R.layout.choose_opponent_layout);
        setStatus();

        ((TextView) findViewById(R.id.subject_name)).setText(subject.name);
        swipeRefresh = findViewById(R.id.swipe_to_refresh);
        opponents = findViewById(R.id.opponents);
        opponents.setSubject(subject)
                .setSwipeRefreshLayout(swipeRefresh)
                .setOpponentClickListener(this)
                .initializeOpponents();
        swipeRefresh.setOnRefreshListener(opponents::reloadOpponents);

        findViewById(R.id.search_student).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchStudentActivity.class);
            // This key is upper-case, unlike the lower-case keys sent to HeadOnActivity.
            intent.putExtra("SUBJECT_KEY", subject);
            startActivity(intent);
        });
    }

    @Override
    public void onOpponentClicked(Opponent2 opponent) {
        // Only the opponent's name and uid are set, so every other challenge field keeps its
        // default value.
        Challenge challenge = new Challenge();
        challenge.opponentName = opponent.name;
        challenge.opponentId = opponent.uid;
        Intent intent = new Intent(this, HeadOnActivity.class);
        intent.putExtra("opponent_key", opponent);
        intent.putExtra("subject_key", subject);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Each link is checked because onDestroy also runs after the early finish, when opponents
        // was never assigned.
        if (opponents != null && opponents.getOpponentsAdapter() != null
                && opponents.getOpponentsAdapter().getUnifiedNativeAd() != null)
            opponents.getOpponentsAdapter().getUnifiedNativeAd().destroy();
        super.onDestroy();
    }
}
