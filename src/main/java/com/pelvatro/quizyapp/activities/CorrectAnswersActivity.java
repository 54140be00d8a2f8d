/*
 * Screen that shows each question of a challenge with its correct answer. onCreate builds the
 * list, starts a native ad load whose listener gets the adapter, and posts a
 * challenge@getCorrectAnswers request with the challenge uid. onSuccess appends each returned item
 * to the adapter and refreshes it. A failure only shows a toast.
 */
package com.pelvatro.quizyapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.models.Challenge;
import app.requests.ApiHelper;
import app.ui.callbacks.NativeAdLoadedListener;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the questions of a challenge (the whole Challenge comes as the "challenge_uid" extra) with
 * their correct answers, above a native ad.
 */
public class CorrectAnswersActivity extends BaseView implements ApiCallback {
    public Challenge challenge;
    public AnswersAdapter adapter;
    public UnifiedNativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a Challenge, because its uid is read below without a null check.
        challenge = getIntent().getParcelableExtra("challenge_uid");
        setContentView(R.layout.correct_answers_layout);
        setStatus();

        adapter = new AnswersAdapter();
        RecyclerView list = findViewById(R.id.answers_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        TemplateView templateView = findViewById(R.id.template_ad);
        // The ad load starts before the answers request, so the ad and the answers arrive
        // independently of each other.
        ApiHelper.loadNativeAd(this, new NativeAdLoadedListener(adapter), templateView, "CorrectAnswersActivity");

        JSONObject request = new JSONObject();
        // If building the JSON throws, the exception is only printed, and the partly built request
        // is still sent.
        try {
            request.put("action", "challenge@getCorrectAnswers")
                    .put("data", new JSONObject().put("challenge_uid", challenge.uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.sendRequest(request, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        // A reply without a data array leaves the list unchanged.
        if (data == null) return;
        // Items are appended to whatever the adapter already holds. Each item is a JSON object
        // with question and answer keys.
        for (int i = 0; i < data.length(); i++) {
            adapter.answers.add(data.optJSONObject(i));
        }
        // The list is refreshed once after the loop rather than once per item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(VolleyError error) {
        ApiHelper.showMessage(this, "Could not load the answers");
    }

    @Override
    public void onDestroy() {
        // This releases the native ad if one is held in this field.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Rows of question and correct answer, from the server's {question, answer} items.
     */
    public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.AnswerHolder> {
        /**
         * The outer activity is kept so that rows can be inflated from its context.
         */
        public CorrectAnswersActivity activity = CorrectAnswersActivity.this;
        public List<JSONObject> answers = new ArrayList<>();

        @Override
        public int getItemCount() {
            return answers.size();
        }

        @Override
        public AnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so that the RecyclerView attaches the row itself.
            return new AnswerHolder(LayoutInflater.from(activity).inflate(R.layout.correct_answer_row, parent, false));
        }

        @Override
        public void onBindViewHolder(AnswerHolder holder, int position) {
            JSONObject item = answers.get(position);
            // Rows are numbered from one, so position 0 shows "1. " before the question text. A
            // missing key shows as an empty string.
            holder.question.setText((position + 1) + ". " + item.optString("question"));
            holder.answer.setText(item.optString("answer"));
        }

        public class AnswerHolder extends RecyclerView.ViewHolder {
            public TextView question, answer;

            public AnswerHolder(View itemView) {
                super(itemView);
                question = itemView.findViewById(R.id.ca_question);
                answer = itemView.findViewById(R.id.ca_answer);
            }
        }
    }
}
