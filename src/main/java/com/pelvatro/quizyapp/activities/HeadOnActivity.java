package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.ui.callbacks.StatsResponseHandler;
import app.api.ApiCallback;
import app.models.Subject;
import app.models.Opponent2;
import app.models.Challenge;

import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.HeadOnView;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the local user against an opponent, loads both users' statistics, and starts a challenge
 * through the API; on success it opens QuizBoard.
 */
public class HeadOnActivity extends BaseView implements ApiCallback {
    public HeadOnView headOnView;
    public PreferencesManager sessionManager;
    public Opponent2 opponent;
    public Subject subject;
    public ImageView startChallengeButton;
    public ProgressBar progressBar;
    public Challenge challenge;
    public String opponentName = "Opponent";
    public FirebaseUser currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_on_layout);

        setStatus();

        findViewById(R.id.go_back).setOnClickListener(view -> {
            finish();
        });

        sessionManager = PreferencesManager.getInstance(this);
        progressBar = findViewById(R.id.progress_bar);

        // A signed-in user is required: it is read below without a null check.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // Get any intent extras
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("opponent_key"))
                opponent = extras.getParcelable("opponent_key");

            if(extras.containsKey("subject_key"))
                subject = extras.getParcelable("subject_key");

            if(extras.containsKey("challenge_key"))
                challenge = extras.getParcelable("challenge_key");
        }

        // Initialize the Head on view with the opponent details
        headOnView = findViewById(R.id.head_on_view);
        headOnView
                .setOpponent(opponent)
                .setLocalUser(sessionManager.getUserData())
                .initializeHeadOnView();

        startChallengeButton = findViewById(R.id.start_challenge);
        startChallengeButton.setOnClickListener(view -> {

            // Both opponent and subject are needed to start a challenge; otherwise only a toast is
            // shown.
            if(opponent != null && subject != null) {
                progressBar.setVisibility(View.VISIBLE);

                JSONObject object = new JSONObject();
                try {
                    object.put("action", "challenge@startChallenge");

                    // Put the data/parameter to send in another JSON Object
                    JSONObject paramsData = new JSONObject();
                    paramsData.put("user_uid", sessionManager.getUserData().uid);
                    paramsData.put("opponent_uid", opponent.uid);
                    paramsData.put("subject_uid", subject.uid);
                    paramsData.put("level_uid", subject.levelUid);

                    // Put the data/params in the the main body of JSON Object
                    object.put("data", paramsData);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Call the API for method to send request
                ApiHelper.sendRequest(object, this);
            } else
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        });

        // Show the start challenge button after a few milliseconds and set animation
        new Handler().postDelayed(() -> {
            startChallengeButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_bottom_animation);
            startChallengeButton.startAnimation(animation);
        }, 700);

        // Method to get the users' statistics from the API
        progressBar.setVisibility(View.VISIBLE);

        JSONObject object = new JSONObject();
        try {
            object.put("action", "user@getUsersStatistics");

            // Put the data/parameter to send in another JSON Object
            JSONObject paramsData = new JSONObject();
            // The opponent_key extra is required, because opponent is read here and below without
            // a null check.
            paramsData.put("opponent_uid", opponent.uid);
            paramsData.put("user_uid", currentUser.getUid());

            // Put the data/params in the the main body of JSON Object
            object.put("data", paramsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Call the API for method to send request
        ApiHelper.sendRequest(object, new StatsResponseHandler(this));

        // Splits on single spaces and keeps the first word; for example "First Last" gives
        // "First".
        String[] nameParts =  opponent.name.split("\\ ");
        opponentName = "Opponent";
        if(nameParts.length > 0)
            opponentName = nameParts[0];

        ((TextView) findViewById(R.id.opponent_name_dif)).setText(opponentName+"s' Statistics");
    }

    /**
     * Only the start-challenge request reports here; the statistics request uses its own handler.
     */
    @Override
    public void onSuccess(JSONObject responseObject) {
        // Will be called when the request sending to API is successful
        progressBar.setVisibility(View.GONE);

        try {
            // A missing or false status shows the server message; a missing message throws
            // JSONException, which is caught and only logged.
            if(responseObject.has("status") && responseObject.getBoolean("status")) {

                JSONObject result = responseObject.getJSONObject("data");

                // Without a challenge extra a new challenge carries the returned challenge_uid.
                if (challenge == null)
                    challenge = new Challenge();
                challenge.uid = result.getString("challenge_uid");

                // Open the quiz board and dismiss current activity
                Intent quizBoardIntent = new Intent(this, QuizBoard.class);
                quizBoardIntent.putExtra("opponent_key", opponent);
                quizBoardIntent.putExtra("subject_key", subject);
                quizBoardIntent.putExtra("challenge_key", challenge);
                // The quiz board replaces this screen, and finish() keeps Back from returning
                // here.
                quizBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quizBoardIntent);
                finish();

            } else
                ApiHelper.showMessage(this, responseObject.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // Will be called when the request sending to API is unsuccessful
        progressBar.setVisibility(View.GONE);
        ApiHelper.showMessage(this, error.toString());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is applied again each time the window regains focus.
        if(hasFocus) {
            setFullScreen();
        }
    }
}
