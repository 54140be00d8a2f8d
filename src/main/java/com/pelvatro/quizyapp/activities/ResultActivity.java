/*
 * Shows the outcome of one challenge between the user and an opponent. onCreate loads a banner ad
 * and binds the views, and when a challenge extra is present it asks ResultView to load that
 * challenge's results with this activity as the callback. success picks the opponent from the
 * reply, sets up the head-to-head view once, shows both scores taken from ResultView, and states
 * won, drawn or lost only once the challenge has ended. Back, home and destroy each cancel
 * ResultView's timer.
 */
package com.pelvatro.quizyapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.models.Challenge;
import app.models.Opponent2;

import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.HeadOnView;
import com.pelvatro.quizyapp.components.ResultView;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseView implements ResultView.OnResponse, View.OnClickListener {

    /**
     * Null when no "challenge_key" extra was given. The correct-answers screen receives the whole
     * Challenge object under the "challenge_uid" key.
     */
    public Challenge challenge;
    public HeadOnView headOnView;
    public ResultView resultView;
    public Resources resources;
    public TextView myResultText, opponentResultText, resultText;
    public PreferencesManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity_layout);
        setStatus();

        resources = getResources();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        myResultText = findViewById(R.id.my_result_num);
        opponentResultText = findViewById(R.id.opponent_result_num);
        resultText = findViewById(R.id.result_in_text);

        sessionManager = PreferencesManager.getInstance(this);

        headOnView = findViewById(R.id.head_on_view);
        resultView = findViewById(R.id.result_view);

        Bundle bundle = getIntent().getExtras();
        // Results are fetched only when a challenge is passed; the views are bound either way, so
        // the later cancelTimer calls always find resultView.
        if (bundle != null && bundle.containsKey("challenge_key")) {
            challenge = bundle.getParcelable("challenge_key");


            resultView.setChallengeUID(challenge.uid)
                    .setOnResponse(this)
                    .initializeResult();
        }

        findViewById(R.id.new_challenge).setOnClickListener(this);
        findViewById(R.id.view_correct_answers).setOnClickListener(this);
    }


    @Override @SuppressLint("SetTextI18n") public void success(JSONObject response) {
        // These defaults survive a parse failure, so the screen then reads as in progress and uses
        // "He".
        boolean challengeEnded = false;
        String opponentGender = "male";

        try {
            JSONObject opponentObject;
            // When the user issued the challenge the rival is under "opponent", otherwise under
            // "challenger".
            if (response.getBoolean("is_my_challenge")) { opponentObject = response.getJSONObject("opponent"); }
            else { opponentObject = response.getJSONObject("challenger"); }

            Opponent2 opponent = new Opponent2();
            opponent.uid = opponentObject.getString("user_uid");
            opponent.name = opponentObject.getString("user_name");
            opponent.profilePictureUrl = opponentObject.getString("image_url");
            opponentGender = opponentObject.optString("gender", opponentGender);
            // Read after the opponent fields, so a missing earlier field leaves challengeEnded
            // false.
            challengeEnded = response.getBoolean("ended");
            opponent.info = "";

            // Built only while neither side is set, so later replies do not rebuild the
            // head-to-head view.
            if (headOnView.getLocalUser() == null && headOnView.getOpponent() == null) {
                headOnView.setOpponent(opponent)
                        .setLocalUser(sessionManager.getUserData())
                        .initializeHeadOnView();
            }

        } catch (JSONException e) { e.printStackTrace(); }

        // The scores come from ResultView's fields, not from this reply.
        int myResult = resultView.MY_RESULT_NUM;
        int opponentResult = resultView.OPPONENT_RESULT_NUM;

        String myScoreHtml = "<small style='font-size:11px;'>You scored: </small>" + myResult;
        myResultText.setText(Html.fromHtml(myScoreHtml));


        String he_she = "He";
        // The pronoun follows the opponent's gender. No gender in the reply defaults to "He".
        if (!opponentGender.equalsIgnoreCase("male")) {
            he_she = "She";
        }
        String opponentScoreHtml = "<small style='font-size:11px;'>" + he_she + " scored: </small>" + opponentResult;
        opponentResultText.setText(Html.fromHtml(opponentScoreHtml));


        // Ended with 7 against 5 shows you_won, 5 against 5 shows drawn, and 4 against 5 shows
        // you_loss. Before the end, the scores are ignored and the challenge is shown as in
        // progress.
        if (challengeEnded) {
            if (myResult > opponentResult) {
                resultText.setText(resources.getString(R.string.you_won));
                resultText.setTextColor(resources.getColor(R.color.won_color));

            } else if (myResult == opponentResult) {
                resultText.setText(resources.getString(R.string.drawn));
                resultText.setTextColor(resources.getColor(R.color.drawn_color));

            } else {
                resultText.setText(resources.getString(R.string.you_loss));
                resultText.setTextColor(resources.getColor(R.color.loss_color));
            }

        } else {
            resultText.setText(resources.getString(R.string.challenge_in_progress));
            resultText.setTextColor(resources.getColor(R.color.grey));
        }
    }


    /**
     * Errors are ignored, and the texts keep whatever they last showed.
     */
    @Override public void failure(VolleyError e) {}


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.new_challenge) {
            Intent intent = new Intent(this, ChooseOpponent.class);
            startActivity(intent);
            // Finishing removes this result from the back stack once a new challenge is started.
            finish();

        } else if (v.getId() == R.id.view_correct_answers) {
            Intent intent = new Intent(ResultActivity.this, CorrectAnswersActivity.class);
            intent.putExtra("challenge_uid", challenge);
            startActivity(intent);
        }
    }


    @Override public void onBackPressed() {
        // Cancel before the default back handling closes the screen.
        resultView.cancelTimer();
        super.onBackPressed();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        resultView.cancelTimer();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            resultView.cancelTimer();
            // Returns false, so the home item is not consumed here after the timer stops.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
