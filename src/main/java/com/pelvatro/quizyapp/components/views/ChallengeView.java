/*
 * setUpChallenge rebuilds the row from a Challenge each time it is bound and attaches a click
 * listener that hands that challenge on. Which side is "you" follows the challenge's challenger
 * flag, so names and answered counts are mirrored when the user is the opponent.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Challenge;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.ChallengesRecyclerView;

/**
 * One challenge row: the other player, the subject, the date and how far each side has played.
 */
public class ChallengeView extends LinearLayout {

    public Context context;

    public ChallengeView(Context context) {
        super(context);
        this.context = context;
    }

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setUpChallenge(Challenge challenge, ChallengesRecyclerView.OnChallengeSelected onChallengeSelected) {
        // Rows are recycled, so the previous content goes first.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.challenge_view_layout, this, true);
        boolean mine = challenge.isChallenger();
        // When the user is the challenger the other side is the opponent: with challengerAnswered
        // 7 and opponentAnswered 3 this shows "You: 7/10" and the opponent's name with 3/10; as
        // opponent the counts swap. The /10 total is fixed text.
        String other = mine ? challenge.opponentName : challenge.challengerName;
        ((TextView) findViewById(R.id.challenge_other_name)).setText(other);
        ((TextView) findViewById(R.id.challenge_subject)).setText(challenge.subjectTitle);
        ((TextView) findViewById(R.id.challenge_date)).setText(challenge.date);
        ((TextView) findViewById(R.id.challenge_my_answered)).setText("You: "
                + (mine ? challenge.challengerAnswered : challenge.opponentAnswered) + "/10");
        ((TextView) findViewById(R.id.challenge_other_answered)).setText(other + ": "
                + (mine ? challenge.opponentAnswered : challenge.challengerAnswered) + "/10");
        // The listener may be null; it is checked on each click.
        setOnClickListener(v -> {
            if (onChallengeSelected != null) onChallengeSelected.onSelect(challenge);
        });
    }
}
