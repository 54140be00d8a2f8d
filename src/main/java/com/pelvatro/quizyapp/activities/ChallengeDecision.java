/*
 * Screen for a received challenge. It reads the ChallengeNotification extra and shows the
 * challenger and course. On accept, it forwards the challenger, course and challenge to QuizBoard
 * under the opponent, subject and challenge keys.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.models.ChallengeNotification;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;

/**
 * Shows a received challenge (the "notification_key" extra); accepting plays it on the quiz board,
 * declining closes the screen.
 */
public class ChallengeDecision extends BaseView {
    public ChallengeNotification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before the layout is set. The extra must be present with challenger and
        // course set, because their fields are read below without null checks.
        notification = getIntent().getParcelableExtra("notification_key");
        setContentView(R.layout.challenge_decision_layout);
        setStatus();

        ((TextView) findViewById(R.id.challenger_name)).setText(notification.challenger.name);
        ((TextView) findViewById(R.id.challenger_school)).setText(notification.challenger.schoolNickname);
        ((TextView) findViewById(R.id.challenge_course)).setText(notification.course.name);

        findViewById(R.id.accept_challenge).setOnClickListener(v -> {
            Intent quizboard = new Intent(this, QuizBoard.class);
            quizboard.putExtra("opponent_key", notification.challenger);
            quizboard.putExtra("subject_key", notification.course);
            quizboard.putExtra("challenge_key", notification.challenge);
            startActivity(quizboard);
            // Calling finish after starting the quiz board keeps this decision screen out of the
            // back stack.
            finish();
        });
        findViewById(R.id.decline_challenge).setOnClickListener(v -> finish());
    }
}
