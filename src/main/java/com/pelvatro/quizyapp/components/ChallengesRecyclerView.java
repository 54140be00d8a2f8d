/*
 * getChallenges sets a vertical list layout and posts the user's id to the backend with this view
 * as callback. The reply arrives in onSuccess or onFailure, which build the adapter or report an
 * empty state. Parsed challenges and ad placeholders share one list, told apart by their type
 * value. The adapter receives the selection listener when it is built, and both listeners are read
 * when a reply arrives, so set them before calling getChallenges.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.api.ApiCallback;
import app.models.Challenge;
import app.models.UserProfile;
import app.models.types.ViewType;
import app.requests.ApiHelper;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.components.adapters.ChallengesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView that fetches the user's challenges and lists them, with an ad slot after every
 * fifth one.
 */
public class ChallengesRecyclerView extends RecyclerView implements ApiCallback {

    public Context context;
    public OnChallengeSelected onChallengeSelected;
    public OnNothingToDisplay onNothingToDisplay;
    /**
     * Null until the first successful reply; each reply replaces it with a new adapter.
     */
    public ChallengesAdapter challengesAdapter;

    public ChallengesRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public ChallengesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChallengesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ChallengesAdapter getChallengesAdapter() {
        return challengesAdapter;
    }

    public void getChallenges() {
        setLayoutManager(new LinearLayoutManager(context));
        JSONObject payload = new JSONObject();
        try {
            // Without a stored profile user_uid is null, and JSONObject.put drops a null value, so
            // data goes out as an empty object.
            UserProfile profile = PreferencesManager.getInstance(context).getUserData();
            payload.put("action", "challenge@getChallenges")
                    .put("data", new JSONObject().put("user_uid", profile != null ? profile.uid : null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.sendRequest(payload, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        List<Challenge> challenges = new ArrayList<>();
        // A missing or mistyped field throws and ends the loop, but the challenges and ads added
        // before it are still shown; question_set is optional and defaults to 0.
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                Challenge challenge = new Challenge();
                challenge.uid = item.getString("challenge_uid");
                challenge.challengerId = item.getString("challenger_uid");
                challenge.challengerName = item.getString("challenger_name");
                challenge.opponentId = item.getString("opponent_uid");
                challenge.opponentName = item.getString("opponent_name");
                challenge.subjectCode = item.getString("subject_uid");
                challenge.subjectTitle = item.getString("subject_name");
                challenge.subjectImage = item.getString("subject_image");
                challenge.questionSet = item.optInt("question_set");
                challenge.levelUid = item.getString("level_uid");
                challenge.challengerAnswered = item.getInt("challenger_answered");
                challenge.opponentAnswered = item.getInt("opponent_answered");
                challenge.date = item.getString("challenge_date");
                challenge.challenger = item.getBoolean("is_challenger");
                challenge.type = ViewType.VIEW.value;
                challenges.add(challenge);
                // An ad placeholder follows every fifth challenge: with 12 challenges, i = 4 and i
                // = 9 add ads, giving 14 entries with ads at positions 5 and 11.
                if ((i + 1) % 5 == 0) {
                    Challenge ad = new Challenge();
                    ad.type = ViewType.AD.value;
                    challenges.add(ad);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        challengesAdapter = new ChallengesAdapter(context, challenges, onChallengeSelected);
        setAdapter(challengesAdapter);
        // The list is empty only when no challenge parsed, since an ad needs five challenges
        // before it; a reply without data also lands here with an empty list.
        if (onNothingToDisplay != null) onNothingToDisplay.onNoData(challenges.isEmpty());
    }

    @Override
    public void onFailure(VolleyError error) {
        // Any adapter already set stays in place; only the empty-state listener hears of the
        // failure.
        if (onNothingToDisplay != null) onNothingToDisplay.onNoData(true);
    }

    /**
     * Returns this for chaining; an adapter already built keeps the listener it was given.
     */
    public ChallengesRecyclerView setOnChallengeSelected(OnChallengeSelected onChallengeSelected) {
        this.onChallengeSelected = onChallengeSelected;
        return this;
    }

    public ChallengesRecyclerView setOnNothingToDisplay(OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    public interface OnChallengeSelected {
        void onSelect(Challenge challenge);
    }

    public interface OnNothingToDisplay {
        void onNoData(boolean status);
    }
}
