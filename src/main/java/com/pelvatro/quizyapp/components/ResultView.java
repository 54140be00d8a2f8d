/*
 * Shows a live, side-by-side answer sheet for one challenge in a three-column grid: the user's
 * results, the question numbers Q 1 to Q 10, then the opponent's results. initializeResult creates
 * the column layouts, fetches once at once and starts a Timer that calls getLiveResult again and
 * again. Each successful response recounts correct and answered totals for up to 10 answers per
 * side. Each column is built only while it is empty, so after the first build only the opponent's
 * rows are rewritten. Polling stops when the response reports "ended". Every response and failure
 * is passed on to onResponse.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.api.ApiCallback;
import app.storage.PreferencesManager;
import app.models.Score;

import com.pelvatro.quizyapp.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultView extends GridLayout implements ApiCallback {


    public Score myScore, opponentScore;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Sent as "challenge_uid". Set it before initializeResult, because the first request goes out
     * at once.
     */
    public String challengeUID;
    public OnResponse onResponse;
    /**
     * Correct-answer counts, reset on each successful response. For example, 7 answers with 5
     * marked true give MY_RESULT_NUM 5 and MY_NUMBER_OF_QUESTIONS_ANSWERED 7.
     */
    public int MY_RESULT_NUM = 0, OPPONENT_RESULT_NUM = 0;
    public LinearLayout myLinearLayout, opponentLinearLayout, qNumbers;
    /**
     * Filled from the challenge_in_progress string when the opponent column is first built.
     */
    public String waiting = "";
    public int MY_NUMBER_OF_QUESTIONS_ANSWERED = 0;
    public int OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED = 0;
    public Context context;

    public ResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ResultView(Context context) {
        super(context);
        this.context = context;
    }
    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public String getChallengeUID() {
        return challengeUID;
    }

    public OnResponse getOnResponse() {
        return onResponse;
    }

    /**
     * initialize result
     */
    public void initializeResult() {
        //initialize widgets
        myLinearLayout = new LinearLayout(context);
        // The three columns go into the grid at indexes 0, 1 and 2 once the first successful
        // response arrives.
        qNumbers = new LinearLayout(context);
        opponentLinearLayout = new LinearLayout(context);
        //initialize timer
        timer = new Timer();
        // java.util.Timer runs this task on its own background thread, so polling requests start
        // off the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                getLiveResult();
            }
        };
        // Fixed-rate schedule: the first repeat comes after 6000 ms and then one every 3000 ms.
        // With the direct call below, requests go out at about 0, 6, 9, 12 seconds and so on.
        timer.scheduleAtFixedRate(timerTask, 6000, 3000);

        // One row of three columns, matching the indexes used by addView in onSuccess.
        this.setRowCount(1);
        this.setColumnCount(3);

        getLiveResult();
    }

    /** getting live result from server */
    private void getLiveResult() {
        try {

            JSONObject payload = new JSONObject();
            payload.put("action", "challenge@getResult");

            JSONObject data = new JSONObject();
            data.put("challenge_uid", getChallengeUID());
            data.put("user_uid", ""+PreferencesManager.getInstance(context).getUserData().userUid);
            payload.put("data", data);

            // If a NullPointerException is thrown because the user data is missing, no request is
            // sent on this tick and the timer keeps polling.
            ApiHelper.sendRequest(payload, this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // Failures are only passed on; the timer keeps running, so polling continues after a
        // failed request.
        if(getOnResponse() != null) getOnResponse().failure(error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONObject data;
        JSONArray myAnswers, opponentAnswers;
        boolean ended;
        try {
            if (response.has("status")) {
                if (response.getBoolean("status")) {
                    data = response.getJSONObject("data");
                    myAnswers = data.getJSONArray("my_answers");
                    opponentAnswers = data.getJSONArray("opponent_answers");
                    // "ended" is read from the top level of the response, not from "data".
                    ended = response.getBoolean("ended");

                    JSONObject userAnswerItem;
                    // Counts are rebuilt from scratch so they reflect only this response.
                    MY_RESULT_NUM = 0;
                    OPPONENT_RESULT_NUM = 0;
                    MY_NUMBER_OF_QUESTIONS_ANSWERED = 0;
                    OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED = 0;

                    for (int x = 0; x < myAnswers.length(); x++){
                        userAnswerItem = myAnswers.getJSONObject(x);
                        MY_NUMBER_OF_QUESTIONS_ANSWERED += 1;
                        if( userAnswerItem.getBoolean("result") ) MY_RESULT_NUM += 1;
                        // Breaking at index 9 caps the count at 10 answers even if the array is
                        // longer.
                        if( x == 9 ) break;
                    }

                    for (int x = 0; x < opponentAnswers.length(); x++){
                        userAnswerItem = opponentAnswers.getJSONObject(x);
                        OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED += 1;
                        if( userAnswerItem.getBoolean("result") ) OPPONENT_RESULT_NUM += 1;
                        if( x == 9 ) break;
                    }

                    //me
                    if(myLinearLayout.getChildCount() < 1) {
                        myLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // The row spec has weight 1 and the column spec weight 3. Against the
                        // weight-1 number column this gives column widths in the ratio 3:1:3.
                        GridLayout.LayoutParams elParams = new GridLayout.LayoutParams(spec(UNDEFINED, FILL, 1f), spec(UNDEFINED, FILL, 3f));
                        myLinearLayout.setLayoutParams(elParams);

                        for( int x = 0; x < myAnswers.length(); x++ ) {
                            userAnswerItem = myAnswers.getJSONObject(x);
                            createTextView(userAnswerItem, myLinearLayout, false);
                            if( x == 9 ) break; //right now questions shouldn't exceed 10 so we just doing a check here
                        }
                        //view waiting if fewer than 10 questions answered
                        if (myAnswers.length() < 10) {
                            // Pads with waiting rows up to 10, e.g. 4 answers gives 6 rows.
                            int fewer = 10 - myAnswers.length();
                            for ( int i = 0; i < fewer; i++ ) {
                                JSONObject item = new JSONObject();
                                item.put("result", false);
                                createTextView(item, myLinearLayout, false, context.getResources().getString(R.string.challenge_in_progress));
                                if( i == 9 ) break;
                            }
                        }
                        // The three addView calls must run in this order: an index greater than
                        // the current child count would throw, so index 2 needs both earlier
                        // columns present.
                        addView(myLinearLayout, 0);
                    }
                    //numbers
                    if (qNumbers.getChildCount() < 1) {
                        qNumbers.setOrientation(LinearLayout.VERTICAL);
                        GridLayout.LayoutParams elParams = new GridLayout.LayoutParams(spec(UNDEFINED, FILL, 1f), spec(UNDEFINED, FILL, 1f));
                        qNumbers.setLayoutParams(elParams);

                        TextView qNum;
                        for ( int x = 0; x < 10; x++ ) {
                            qNum = new TextView(context);
                            qNum.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            setPadding(qNum);
                            qNum.setGravity(Gravity.CENTER_HORIZONTAL);
                            qNum.setText("Q "+(x + 1));
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // This replaces the 10,5,10,5 padding from setPadding(qNum) above,
                            // leaving no side padding on the number labels.
                            qNum.setPadding(0, 5, 0, 5);
                            linearLayoutParams.bottomMargin = 5;
                            qNum.setLayoutParams(linearLayoutParams);
                            qNumbers.addView(qNum);
                        }
                        addView(qNumbers, 1);
                    }
                    //opponent
                    if (opponentLinearLayout.getChildCount() < 1) {
                        opponentLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        GridLayout.LayoutParams elParams = new GridLayout.LayoutParams(spec(UNDEFINED, FILL, 1f), spec(UNDEFINED, FILL, 3f));
                        opponentLinearLayout.setLayoutParams(elParams);

                        for ( int x = 0; x < opponentAnswers.length(); x++ ) {
                            userAnswerItem = opponentAnswers.getJSONObject(x);
                            createTextView(userAnswerItem, opponentLinearLayout, true);
                            if( x == 9 ) break; //right now max of 10 questions
                        }
                        waiting = context.getResources().getString(R.string.challenge_in_progress); //set waiting info
                        //view waiting if fewer than 10 questions answered
                        if (opponentAnswers.length() < 10) {
                            int fewer = 10 - opponentAnswers.length();
                            for ( int i = 0; i < fewer; i++ ) {
                                JSONObject item = new JSONObject();
                                item.put("result", false);
                                createTextView(item, opponentLinearLayout, true, waiting);
                                if( i == 9 ) break;
                            }
                        }
                        addView(opponentLinearLayout, 2);
                    }else{
                        //only update new text in opponent's view
                        TextView textView;
                        // Rewrites row x for each answer, up to 10. Rows beyond the answer count
                        // keep their waiting text until answers arrive.
                        for ( int x = 0; x < opponentAnswers.length(); x++ ) {
                            userAnswerItem = opponentAnswers.getJSONObject(x);

                            // The cast holds because createTextView fills this column only with
                            // TextViews.
                            textView = ((TextView) opponentLinearLayout.getChildAt(x));
                            if( userAnswerItem.getBoolean("result") ) {
                                textView.setText(context.getResources().getString(R.string.correct_message));
                                textView.setTextColor(context.getResources().getColor(R.color.won_color));
                                textView.setBackgroundResource(R.drawable.result_answer_correct_background);
                            }else {
                                textView.setText(context.getResources().getString(R.string.wrong_message));
                                textView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                textView.setBackgroundResource(R.drawable.result_answer_wrong_background);
                            }
                            if( x == 9 ) break;
                        }
                    }

                    if( ended ) {
                        //stop polling for results
                        cancelTimer();
                    }
                }
            }
        }catch (JSONException e) {
            // After a parse error the rest of the update is skipped, but the response is still
            // passed on below.
            e.printStackTrace();
        }

        // Reached for every response, including ones whose status is missing or false.
        if(getOnResponse() != null) getOnResponse().success(response);
    }

    /**
     * Adds one result row to layout. A non-empty first waiting argument is shown as grey text;
     * otherwise the row shows correct or wrong from "result". right aligns the text to the end for
     * the opponent column.
     */
    private void createTextView(JSONObject item, LinearLayout layout, boolean right, String... waiting ) throws JSONException {
        String val = waiting.length > 0 ? waiting[0] : "";
        TextView textView = new TextView(context);
        setPadding(textView);
        // "result" is read only when no waiting label is given, so the false value in padding
        // items never decides the row's text.
        if(val.isEmpty()) {
            if ( item.getBoolean("result") ) {
                textView.setText(context.getResources().getString(R.string.correct_message));
                textView.setTextColor(context.getResources().getColor(R.color.won_color));
                textView.setBackgroundResource(R.drawable.result_answer_correct_background);
            }else {
                textView.setText(context.getResources().getString(R.string.wrong_message));
                textView.setTextColor(context.getResources().getColor(R.color.loss_color));
                textView.setBackgroundResource(R.drawable.result_answer_wrong_background);
            }
        }else {
            textView.setText(val);
            textView.setTextColor(context.getResources().getColor(R.color.darkColor_70));
        }
        if(right) textView.setGravity(Gravity.END);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.bottomMargin = 5;
        textView.setLayoutParams(linearLayoutParams);
        layout.addView(textView);
    }

    /**
     * cancels the timer
     */
    public void cancelTimer() {
        // Cancels both the timer and the task and clears them, so a second call does nothing.
        // Polling restarts only through initializeResult.
        if( timer != null ) {
            timer.cancel();
            timer = null;
            if( timerTask != null ) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Values are raw pixels, not density-independent units.
     */
    private void setPadding(TextView textView) {
        textView.setPadding(10, 5, 10, 5);
    }


    /**
     * Receives every raw response or VolleyError after this view has handled it.
     */
    public interface OnResponse {
        void success(JSONObject response);
        void failure(VolleyError error);
    }

    public ResultView setChallengeUID(String challengeUID) {
        this.challengeUID = challengeUID;
        return this;
    }

    public ResultView setMyScore(Score score) {
        return this;
    }

    /**
     * Used by both callbacks; if it is null, results are still drawn but not passed on.
     */
    public ResultView setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
        return this;
    }

    public ResultView setOpponentScore(Score score) {
        return this;
    }
}
