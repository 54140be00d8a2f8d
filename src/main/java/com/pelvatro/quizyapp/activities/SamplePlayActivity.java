/*
 * Runs a three-question sample quiz. onCreate clears the stored sample state and requests a
 * question, and onSuccess stores the question's uid and fills the question and answer boards. The
 * question board's setup callback then starts the countdown. Posting an answer cancels the timer,
 * records the outcome through showResult and hands off to handleRoundEnd. That method either
 * schedules the next request after a two-second pause or, once three uids are stored, opens the
 * result dialog. Played uids and answer booleans live in PreferencesManager as JSON array strings,
 * and showResult relies on the uid being stored before the answer.
 */
package com.pelvatro.quizyapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.ui.callbacks.SamplePlayCountdownTimer;
import app.api.ApiCallback;
import app.storage.PreferencesManager;
import app.ui.dialogs.LayoutDialogFragment;
import app.models.Answer;
import app.models.Question;
import app.models.types.QuestionType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.AnswersBoard;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.pelvatro.quizyapp.components.views.ButtonForeign;
import com.pelvatro.quizyapp.components.views.CustomButton;
import com.pelvatro.quizyapp.components.views.QuestionBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamplePlayActivity extends BaseView implements View.OnClickListener, ApiCallback, QuestionBoard.OnQuestionSetUpFinishListener {


    public Resources resources;
    public LayoutDialogFragment resultDialog;
    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public TextView timeView, resultMessage;
    public CustomButton postAnswerButton;
    public MediaPlayer mediaPlayer;
    public CountDownTimer countDownTimer;
    public PreferencesManager sessionManager;
    public ImageView bottomImage;

    public ConstraintLayout rootLayout;
    /**
     * Becomes true only once the background bitmap has been applied. Until then, each successful
     * response with a config block loads both the background and the bottom image again.
     */
    public boolean backgroundLoaded = false;
    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed next-question
     * step in handleRoundEnd runs there.
     */
    public Handler handler = new Handler();

    // Static entry point for showing the result of an answer on the given activity
    public static void showResultFor(SamplePlayActivity activity, Answer answer) {
        activity.showResult(answer);
    }

    /**
     * already_played_uids is the stored uid list at call time. Because onSuccess has already
     * stored the current question's uid, the server is also told to skip that question. On a
     * JSONException the partly filled object is still returned.
     */
    public final JSONObject sampleRequestApiData() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("action", "questions@getSampleQuestion");
            JSONObject dataObject = new JSONObject();
            dataObject.put("already_played_uids", new JSONArray(sessionManager.getSampleQuestions()));
            jsonRequest.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public void onBackPressed() {
        // Stopping the timer first means no tick or finish callback runs after the activity goes
        // back.
        cancelTimer();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The timer is cancelled on every tap. The frozen check stops a tap during the two-second
        // gap from recording a second answer and starting another round.
        if (v.getId() == R.id.post_answer) {
            cancelTimer();
            if (!answersBoard.isFrozen()) {
                showResult(answersBoard.getAnswer());
                handleRoundEnd(sampleRequestApiData());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_play_layout);

        rootLayout = findViewById(R.id.root);
        setStatus();

        sessionManager = PreferencesManager.getInstance(this);
        // Each sample game starts with no played questions or answers.
        sessionManager.clearSamples();

        bottomImage = findViewById(R.id.bottom_image_decorator);


        resources = getResources();
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);
        answersBoard = findViewById(R.id.answers_board);
        timeView = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);

        postAnswerButton = findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);

        // The first request goes out with the just-cleared played list, and onSuccess or onFailure
        // fills the boards.
        ApiHelper.sendRequest(sampleRequestApiData(), this);
    }


    @Override
    public void onDestroy() {
        cancelTimer();
        // Drops the pending next-question step, the last player and the dialog's callback, which
        // hold this activity.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) mediaPlayer.release();
        if (resultDialog != null) LayoutDialogFragment.callback = null;
        super.onDestroy();
    }

    @Override
    public void onFailure(VolleyError error) {

        // Without a server response the game goes on with a fixed placeholder: a 20000 ms
        // text-only question with four answers, of which only the first is correct. Its uid is
        // never stored, so the three-question count in handleRoundEnd does not advance.
        Question question = new Question();
        question.text = "wowowow";
        question.timeMillis = 20000;
        question.uid = "wowow";
        question.type = QuestionType.TEXT_ONLY.value;
        List<Answer> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Answer answer = new Answer();
            answer.text = "wowowowow";
            answer.correct = (i == 0);
            answers.add(answer);
        }

        // Unfreezes the board that handleRoundEnd froze, as onSuccess does, so the placeholder can be
        // answered.
        answersBoard.unfreeze();
        questionBoard.initializeQuestionBoard(question);
        answersBoard.initializeAnswerOptions(answers);
    }

    @Override
    public void onPause() {
        // Leaving the screen ends the sample: the timer stops and the activity finishes. A later
        // launch starts over, because onCreate clears the stored samples.
        cancelTimer();
        finish();
        super.onPause();
    }

    /**
     * Nulling the field after cancelling makes repeated calls from onClick, onBackPressed, onPause
     * and onDestroy do nothing.
     */
    public final void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onSetUp(int timeMillis) {
        // QuestionBoard calls this once a question is set up, passing the question's timeMillis.
        // The timer counts that down in 1000 ms steps.
        countDownTimer = new SamplePlayCountdownTimer(this, timeMillis, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Unfreezes even when status is false or data is empty, so the board is usable again after
        // handleRoundEnd froze it.
        answersBoard.unfreeze();
        try {
            if (response.has("status") && response.getBoolean("status")) {
                if (!backgroundLoaded && response.has("config")) {

                    Display display = getWindowManager().getDefaultDisplay();
                    JSONObject configJSON = response.getJSONObject("config");
                    if (configJSON.has("background_image")) {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
                        requestBuilder.load(configJSON.getString("background_image"));
                        // The target asks Glide for a bitmap sized to the display. It sets the
                        // bitmap as the root background only on API 16 and above, where
                        // setBackground exists, but marks backgroundLoaded on any level.
                        requestBuilder.into(new SimpleTarget<Bitmap>(display.getWidth(), display.getHeight()) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                BitmapDrawable backgroundImage = new BitmapDrawable(getResources(), resource);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    rootLayout.setBackground(backgroundImage);
                                backgroundLoaded = true;
                            }
                        });
                    }

                    if (configJSON.has("bottom_background")) {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
                        requestBuilder.load(configJSON.getString("bottom_background"));
                        // The bottom image goes straight into the ImageView, with no flag, so it
                        // is reloaded whenever the config block is read.
                        requestBuilder.into(bottomImage);
                    }
                }

                // Only the first entry of data is used. A missing or empty array leaves the boards
                // as handleRoundEnd cleared them.
                if (response.has("data") && response.getJSONArray("data").length() > 0) {
                    Question question = new Question();
                    List<Answer> answers = new ArrayList<>();
                    JSONArray dataArray = response.getJSONArray("data");
                    JSONObject questionJSON = dataArray.getJSONObject(0);
                    question.text = questionJSON.getString("question");
                    question.uid = questionJSON.getString("question_uid");
                    question.type = questionJSON.getInt("question_type");
                    question.timeMillis = questionJSON.getInt("timeMillis");

                    // A question without options gets an empty answer list.
                    if (questionJSON.has("options") && questionJSON.getJSONArray("options").length() > 0) {
                        JSONArray answersArray = questionJSON.getJSONArray("options");
                        for (int i = 0; i < answersArray.length(); i++) {
                            JSONObject answerJSON = answersArray.getJSONObject(i);
                            Answer answer = new Answer();
                            answer.text = answerJSON.getString("text");
                            answer.correct = answerJSON.getBoolean("correct");
                            answers.add(answer);
                        }
                    }

                    // The uid is appended before the boards are filled, so when the player
                    // answers, showResult sees one more stored uid than stored answer. For
                    // example, on the second question the uids are [a, b] and the answers [true],
                    // and 1 < 2 records the new answer.
                    JSONArray sampleQuestions = new JSONArray(sessionManager.getSampleQuestions());
                    sampleQuestions.put(questionJSON.getString("question_uid"));

                    sessionManager.setSampleQuestions(sampleQuestions.toString());

                    questionBoard.initializeQuestionBoard(question);
                    answersBoard.initializeAnswerOptions(answers);

                    animateView(questionBoard, R.anim.from_right_to_middle);
                    animateView(answersBoard, R.anim.from_right_to_middle);
                    animateView(postAnswerButton, R.anim.button_bottom_animation);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends the outcome of a played question to the stored answer list, where null means timed
     * out and counts as wrong, then shows feedback for it.
     */
    public final void showResult(Answer answer) {
        try {
            JSONArray answers = new JSONArray(sessionManager.getSampleAnswers());
            // Each played question stores one answer; the placeholder shown on failure adds no
            // played uid, so its answer is not stored.
            boolean played = answers.length() < new JSONArray(sessionManager.getSampleQuestions()).length();
            if (played && answer != null) {
                answers.put(answer.correct);
            } else if (played) {
                answers.put(false);
            }
            sessionManager.setSampleAnswers(answers.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A time-out shows the time-out text in the error colour. An answer shows a random string
        // from the correct or wrong array in darkColor. Each case plays its own sound.
        if (answer == null) {
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            playSound(R.raw.sound_wrong);
        } else {
            if (answer.correct) {
                resultMessage.setText(pickRandomString(R.array.correct_emojis));
                resultMessage.setTextColor(resources.getColor(R.color.darkColor));
                playSound(R.raw.sound_correct);
            } else {
                resultMessage.setText(pickRandomString(R.array.wrong_emojis));
                resultMessage.setTextColor(resources.getColor(R.color.darkColor));
                playSound(R.raw.sound_wrong);
            }
        }
        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    public final void playSound(int resourceID) {
        try {
            // A sound that is still playing is not cut off; the new one is dropped instead.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    return;
                mediaPlayer.release();
            }
            // Failures in create or start land in the empty catch, so no sound plays and the game
            // carries on.
            mediaPlayer = MediaPlayer.create(this, resourceID);
            mediaPlayer.start();
            // Each call creates a new player and releases the last one; reset on completion stops
            // it from playing again.
            mediaPlayer.setOnCompletionListener(mp -> mp.reset());
        } catch (Exception ignored) {
        }
    }

    /**
     * With at least three stored uids, it counts the true entries in the stored answers and opens
     * the result dialog. Otherwise it freezes the board and, after 2000 ms, slides the views out,
     * resets both boards and sends sampleApiRequest. For example, answers [true, false, true] give
     * finalCorrectAnswers 2, shown as "2 out of 3".
     */
    public final void handleRoundEnd(JSONObject sampleApiRequest) {
        try {
            JSONArray sampleQuestions = new JSONArray(sessionManager.getSampleQuestions());
            if (sampleQuestions.length() >= 3) {
                JSONArray sampleAnswers = new JSONArray(sessionManager.getSampleAnswers());
                int correctAnswers = 0;
                for (int i = 0; i < sampleAnswers.length(); i++) {
                    if (sampleAnswers.getBoolean(i)) {
                        correctAnswers++;
                    }
                }
                final int finalCorrectAnswers = correctAnswers;
                LayoutDialogFragment.ViewCreatedCallback resultViewCreatedCallback = (view, args) -> {


                    TextView messageView = view.findViewById(R.id.message);

                    messageView.setText(
                            Html.fromHtml("You had "
                                    + "<span style='color:#E91E63'>" + finalCorrectAnswers + "</span>"+" out of "
                                    + "<span style='color:#00695C'>" + 3 + "</span>"+" questions. You can improve by joining and solving questions with people around the World"));

                    ButtonForeign laterButton = view.findViewById(R.id.later);
                    CustomButton joinButton = view.findViewById(R.id.join);
                    // Later ends the whole app process.
                    laterButton.setOnClickListener(v -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    });
                    joinButton.setOnClickListener(v -> {
                        // Join opens CountryPicker with the NEW_TASK and CLEAR_TOP flags, then
                        // finishes the sample.
                        Intent intent = new Intent(SamplePlayActivity.this, CountryPicker.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    });
                };
                // The dialog fragment reads its layout, view callback and style from static
                // fields, so these are set before the fragment is created and shown. onDestroy
                // clears the callback.
                LayoutDialogFragment.layoutRes = R.layout.sample_play_result_layout;
                LayoutDialogFragment.callback = resultViewCreatedCallback;
                LayoutDialogFragment.animStyle = R.style.AppCompatAlertDialogStyle;
                resultDialog = new LayoutDialogFragment();
                resultDialog.setCancelable(false);
                // getDialog may return null before show, so this second cancel lock only takes
                // effect if a dialog already exists.
                Dialog dialog = resultDialog.getDialog();
                if (dialog != null) {
                    dialog.setCancelable(false);
                }
                resultDialog.show(getSupportFragmentManager(), "dialog");
                // Returning skips the freeze and the next request, so no fourth question is
                // fetched.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // While frozen, onClick ignores the post button until onSuccess or onFailure unfreezes the
        // board.
        answersBoard.freeze();
        handler.postDelayed(() -> {
            animateView(questionBoard, R.anim.from_middle_to_left);
            animateView(answersBoard, R.anim.from_middle_to_left);
            animateView(postAnswerButton, R.anim.from_top_to_bottom);
            animateView(resultMessage, R.anim.from_top_to_bottom);
            resultMessage.setText("");

            questionBoard.resetQuestion();
            answersBoard.resetAnswer();
            answersBoard.reset();
            answersBoard.clear();
            questionBoard.clear();
            ApiHelper.sendRequest(sampleApiRequest, this);
        }, 2000L);
    }


    public final void animateView(View view, int animation) {
        Animation animationView = AnimationUtils.loadAnimation(this, animation);
        view.startAnimation(animationView);
    }

    /**
     * Picks a uniformly random entry; an empty array makes nextInt throw.
     */
    public final String pickRandomString(int arrayResID) {
        String[] textArray = resources.getStringArray(arrayResID);
        Random r = new Random();
        int random = r.nextInt(textArray.length);
        return textArray[random];
    }


}
