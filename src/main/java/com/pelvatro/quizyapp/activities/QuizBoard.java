package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.ui.callbacks.QuizBoardAdCloseListener;
import app.ui.callbacks.RewardedAdCloseListener;
import app.ui.callbacks.QuestionCountdownTimer;
import app.ui.callbacks.AdBoardCountdownTimer;
import app.ui.callbacks.QuizBoardSourceFactory;
import app.api.ApiCallback;
import app.api.NativeAdCallback;
import app.storage.PreferencesManager;
import app.models.Answer;
import app.models.Challenge;
import app.models.Question;
import app.models.Opponent2;
import app.models.Subject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.AnswersBoard;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.pelvatro.quizyapp.components.views.CustomButton;
import com.pelvatro.quizyapp.components.views.QuestionBoard;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz screen that loops one request per question: it shows the question, runs the per-question
 * timer, posts the picked answer, and on an empty "data" array with "results" it shows an ad or
 * opens the result screen.
 */
public class QuizBoard extends BaseView implements View.OnClickListener, ApiCallback,
        QuestionBoard.OnQuestionSetUpFinishListener,  NativeAdCallback {

    @Override
    public void onBackPressed() {

        // cancelling question timer
        cancelQuestionTimer();
        // releasing Media player
        releasePlayer();

        super.onBackPressed();
    }

    // ---- Constants ----

    private static final String REQ_TYPE = "questions@getQuestion";

    // ---- User Session ----

    public PreferencesManager userSession;

    // ---- Media Players ----
    public MediaPlayer mediaPlayer;
    public SimpleExoPlayer exoPlayer;

    public AnswersBoard answersBoard;
    public QuestionBoard questionBoard;

    // reference for question timer
    public CountDownTimer questionTimer;

    // reference for game timer
    public CountDownTimer gameTimer;

    // -------- Time Management --------

    // this how much time has been spent on current question,
    // and we need to send that information to server
    public int timeUsed = 0;

    // -------- Others --------

    public ConstraintLayout rootLayout;
    /**
     * Stays false until a background image has actually been applied.
     */
    public boolean backgroundSet = false;
    /**
     * Read in onSuccess to tell whether a late response should still update the board.
     */
    public boolean isActive = true;
    public android.os.Handler handler = new android.os.Handler();

    // these entities are selected by user for the game
    public Subject subject;
    public Opponent2 opponent;
    public Challenge challenge;

    public TextView resultMessage, timeText;
    public AdView bannerAd;
    public  RewardedVideoAd rewardedVideoAd;
    public InterstitialAd interstitialAd;
    public ImageView bottomImage;
    public CustomButton postAnswerButton;

    public TemplateView templateAd;
    public UnifiedNativeAd nativeAd;

    public TextView mySampleScore, opponentSampleScore;

    public Resources resources;

    // progress bar and timer Line
    public ProgressBar progressBar, timerLine;

    // ---- Quiz Board Components Callbacks ----
    @Override
    public void onSetUp(int timeMillis) {
        // handle this event
        questionTimer = new QuestionCountdownTimer(this, timeMillis, 1000L, timeMillis);
        questionTimer.start();
    }

    // ---- activity creation and destruction ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_board_layout);

        setStatus();

        userSession = PreferencesManager.getInstance(this);

        // getting the root layout
        rootLayout = findViewById(R.id.root);
        resources = getResources();

        // getting ref for progress bar
        progressBar = findViewById(R.id.progress_bar);

        // setting the bottom image view
        bottomImage = findViewById(R.id.bottom_image_decorator);

        // set FLAG_KEEP_SCREEN_ON to keep the device awake!
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // finding the banner ad views from the layout
        bannerAd = findViewById(R.id.banner_ad);
        templateAd = findViewById(R.id.template_ad);

        // loading ads
        ApiHelper.loadAds(this,templateAd,bannerAd,this, "Quiz Board");

        // Loaded while the quiz runs so it can be ready when the results arrive.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(resources.getString(R.string.admob_interstatial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener( new QuizBoardAdCloseListener(this));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.loadAd(resources.getString(R.string.admob_rewarded_id), new AdRequest.Builder().build());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdCloseListener(this));

        // getting bundle data from intent
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("opponent_key")){
                opponent = bundle.getParcelable("opponent_key");
            }
            if(bundle.containsKey("subject_key")){
                subject = bundle.getParcelable("subject_key");
            }
            if(bundle.containsKey("challenge_key")){
                challenge = bundle.getParcelable("challenge_key");
            }

            // setting up opponent name label on the view layout
            if(opponent != null) {
                String text = "Opponent Score";
                // Splits on single spaces and keeps the first word: "Ann Lee" gives "Ann's Score".
                // A name of only spaces splits to an empty array and keeps "Opponent Score".
                String[] opponentNameSplit = opponent.name.split("\\ ");
                if(opponentNameSplit.length > 0){
                    text = opponentNameSplit[0]+"'s Score";
                }
                ((TextView) findViewById(R.id.opponent_name_on_score)).setText(text);
            }
        }

        mySampleScore = findViewById(R.id.my_sample_score_tv);
        opponentSampleScore= findViewById(R.id.opponent_sample_score_tv);


        timerLine = findViewById(R.id.timer_line);
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);

        // getting ref to answer board
        answersBoard = findViewById(R.id.answers_board);

        // getting reference to time text view
        timeText = findViewById(R.id.time);

        // reference to this result message
        resultMessage = findViewById(R.id.result_message);

        postAnswerButton = (CustomButton) findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);

        // sending request
        sendQuestionRequest(buildQuestionRequest());
    }

    @Override
    public void onDestroy() {

        // cancelling question timer
        cancelQuestionTimer();
        // releasing Media player
        releasePlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // dropping a pending next-question step, which holds this activity
        handler.removeCallbacksAndMessages(null);

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if(questionTimer != null){
            questionTimer.cancel();
            questionTimer = null;
        }
        if(gameTimer != null){
            gameTimer.cancel();
            gameTimer = null;
        }

        super.onDestroy();
    }

    // ---- methods ----

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.post_answer) {

            // With no answer picked, the tap is ignored and the question timer keeps running.
            if(answersBoard.getAnswer() == null) return;
            // canceling question timer
            cancelQuestionTimer();

            // checking selected answer
            if (! answersBoard.isFrozen()) {

                Answer answerClick = answersBoard.getAnswer();
                Question question = questionBoard.getQuestion();

                // show result of answer
                showAnswerFeedback(answerClick);

                // post the answer and get new question
                scheduleNextQuestion(buildAnswerPayload(question, answerClick));
            }
        }
    }

    // ----- animation and status checkers -----

    public final void animateView(View viewToAnimate, int animationId) {
        Animation animation = AnimationUtils.loadAnimation(QuizBoard.this, animationId);
        viewToAnimate.startAnimation(animation);
    }

    public final String pickRandomArrayItem(int arrayResId) {

        // returning Random item from the result emojis list
        String[] emojis = resources.getStringArray(arrayResId);
        Random rand = new Random();
        // The array must not be empty; nextInt(0) throws IllegalArgumentException.
        return emojis[rand.nextInt(emojis.length)];
    }

    // ---- utility short functions ----

    public final void openResultActivity() {

        // The challenge goes to the result screen, and finish() keeps Back from returning to the
        // quiz.
        Intent intent = new Intent(QuizBoard.this, ResultActivity.class);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
        finish();
    }

    /**
     * Stops and rewinds the beat and drops the reference. The MediaPlayer used for sound effects
     * is separate and is released in onDestroy.
     */
    public final void releasePlayer() {

        // check for an existing player
        if (exoPlayer != null) {

            // stop the beat
            exoPlayer.stop();
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.seekTo(0L);

            exoPlayer = null;
        }
    }

    public final void cancelQuestionTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    public final void playSound(int resourceId) {

        try {
            // A sound still playing is not cut off; the new one is skipped instead.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            // the last player is done, so it is released before a new one is made
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            // MediaPlayer.create returns null on failure, so start() throws and the catch drops
            // the sound.
            mediaPlayer = MediaPlayer.create(this, resourceId);
            mediaPlayer.start();

        } catch (Exception ignored) {
        }
    }

    // ---- Connecting to Quiz Service ----

    public JSONObject pendingRequest = new JSONObject();
    public int retryCount = 0;

    // this method sends request to server to get the question
    public final void sendQuestionRequest(JSONObject request) {

        // Without these there is nothing to request; the progress bar stays hidden and no callback
        // follows.
        if (challenge == null ||
                opponent == null ||
                userSession.getUserData() == null) return;
        progressBar.setVisibility(View.VISIBLE);
        // Kept so that onFailure can resend the same request.
        pendingRequest = request;
        // sending request to quiz service
        ApiHelper.sendRequest(request, this);
    }

    @Override
    public void onSuccess(JSONObject response) {

        // reset the counter for request sending attempts
        retryCount = 0;
        // hiding progress bar since the request was sent and answer was received successfully
        progressBar.setVisibility(View.GONE);

        // check to see if the user is still on the Quiz Board view layout
        if (isActive) {
            // if there is no instance of exoPlayer
            if (exoPlayer == null && userSession.isBackgroundSound()) {
                DefaultTrackSelector trackSelector = new DefaultTrackSelector();
                DefaultRenderersFactory renderFactory = new DefaultRenderersFactory(this);
                DefaultLoadControl loadControl = new DefaultLoadControl();

                exoPlayer = ExoPlayerFactory.newSimpleInstance(
                        QuizBoard.this,
                        renderFactory,
                        trackSelector,
                        loadControl,
                        null,
                        ApiHelper.getBandwidthMeter(),
                        new AnalyticsCollector.Factory(),
                        Util.getLooper()
                );

                Uri rawUri = Uri.parse("rawresource:///" + R.raw.beat1);
                // A length of -1 reads the raw resource to its end.
                DataSpec dataSpec = new DataSpec(rawUri, 0L, 0L, -1L, null, 0);
                RawResourceDataSource rawDataSource = new RawResourceDataSource(this);

                try {
                    // Opened before getUri() is read for the media source. A failed open is only
                    // printed.
                    rawDataSource.open(dataSpec);
                } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                    e.printStackTrace();
                }

                ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(
                        rawDataSource.getUri(),
                        new QuizBoardSourceFactory(rawDataSource),
                        new DefaultExtractorsFactory(),
                        null,
                        null
                );

                // Loops the beat with no end until releasePlayer stops it.
                MediaSource loopingMediaSource = new LoopingMediaSource(extractorMediaSource);

                // starting play service
                exoPlayer.prepare(loopingMediaSource);
                exoPlayer.setPlayWhenReady(true);
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                // stop the beat
                exoPlayer.stop();
                return;
            }
        }

        // allowing user to interact with answer view
        answersBoard.unfreeze();

        // trying to parse the given JSON data
        // and update the Quiz Board layout with the new question and answers
        try {

            // if we have a proper response
            // that means, we received a new question OR and the quiz is over
            if (response.has("status") && response.getBoolean("status")) {

                // backgroundSet turns true only in the Glide callback, so until an image has
                // loaded, every response with "config" requests the backgrounds again.
                if (! backgroundSet && response.has("config")) {

                    // resetting background
                    Display display = getWindowManager().getDefaultDisplay();
                    JSONObject configObject = response.getJSONObject("config");

                    //   background_image
                    if (configObject.has("background_image")) {
                        RequestBuilder<Bitmap> builderBg = Glide.with(this).asBitmap();
                        builderBg.load(configObject.getString("background_image"));
                        // Requests the bitmap at the full display size so it can fill the root
                        // layout.
                        builderBg.into(new SimpleTarget<Bitmap>(display.getWidth(), display.getHeight()) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                // setBackground exists from API 16; older devices need the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rootLayout.setBackground(drawable);
                                } else {
                                    rootLayout.setBackgroundDrawable(drawable);
                                }
                                backgroundSet = true;
                            }
                        });
                    }

                    // bottom_background
                    if(configObject.has("bottom_background")) {
                        RequestBuilder<Bitmap> builderBottom = Glide.with(this).asBitmap();
                        builderBottom.load(configObject.getString("bottom_background"));
                        builderBottom.into(bottomImage);
                    }
                }


                if (response.has("data") && response.getJSONArray("data").length() > 0) {

                    // getting and building the new question and new answers
                    JSONObject questionObject;

                    // building the Question object
                    Question question = new Question();
                    List<Answer> answers = new ArrayList<>();

                    // get first element of the data array
                    questionObject = response.getJSONArray("data").getJSONObject(0);

                    // building question model object
                    question.text = questionObject.getString("question");
                    question.uid = questionObject.getString("question_uid");
                    question.type = questionObject.getInt("question_type");

                    if (questionObject.has("question_image_url")) {
                        question.imageUrl = questionObject.getString("question_image_url");
                    }

                    question.timeMillis = questionObject.getInt("timeMillis");

                    // building answers list
                    if (questionObject.has("options") && questionObject.getJSONArray("options").length() > 0) {

                        JSONArray optionsArray = questionObject.getJSONArray("options");

                        for (int i = 0; i < optionsArray.length(); i++) {
                            JSONObject answerObject = optionsArray.getJSONObject(i);
                            Answer answerModel = new Answer();
                            answerModel.text = answerObject.getString("text");
                            answerModel.correct = answerObject.getBoolean("correct");
                            answers.add(answerModel);
                        }
                    }

                    // if we have received sample scores from the server
                    if(response.has("sample_scores")){

                        JSONObject sampleScores = response.getJSONObject("sample_scores");
                        int myScore = sampleScores.getInt("my_score");
                        int opponentScore = sampleScores.getInt("opponent_score");

                        // setting sample score and opponent score
                        mySampleScore.setText(String.valueOf(myScore));
                        opponentSampleScore.setText(String.valueOf(opponentScore));

                        // the leading side gets the leading color and the other the loss color,
                        // equal scores are shown in grey
                        if(myScore > opponentScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.score_leading_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.loss_color));
                        } else if(opponentScore > myScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.loss_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.score_leading_color));
                        } else {
                            mySampleScore.setTextColor(resources.getColor(R.color.score_leading_color_grey));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.score_leading_color_grey));
                        }
                    }

                    // initializing question board with the new question covered
                    questionBoard.initializeQuestionBoard(question);

                    // initializing answer board with the
                    // receiving array of possible answer options
                    answersBoard.initializeAnswerOptions(answers);

                    // animating the new views
                    animateView(questionBoard, R.anim.from_right_to_middle);
                    animateView(answersBoard, R.anim.from_right_to_middle);
                    animateView(postAnswerButton, R.anim.button_bottom_animation);

                } else {
                    // When we receive any data object
                    // and we don't have any element on it
                    // that means, it's time to show the finish quiz ad
                    if(response.has("results")){
                        // randomly showing either the interstitial or the rewarded ad
                        if(new Random().nextInt(2) == 0){
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                openResultActivity();
                            }
                        } else {
                            if (rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();
                            } else {
                                openResultActivity();
                            }
                        }

                    } else {
                        // Hides the post button so no answer can be sent for a question that was
                        // never shown.
                        postAnswerButton.setVisibility(View.GONE);
                        ApiHelper.showMessage(this, "Couldn't get any question");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires non-null challenge, subject, opponent and stored user data. Only JSONException is
     * caught here, so a null among these throws.
     */
    public final JSONObject buildQuestionRequest(){
        JSONObject request = new JSONObject();
        try {
            request.put("action", REQ_TYPE);

            JSONObject data = new JSONObject()
                    .put("challenge_uid", challenge.uid)
                    .put("user_uid", userSession.getUserData().uid)
                    .put("subject_uid", subject.uid)
                    .put("opponent_uid", opponent.uid)
                    .put("level_uid", subject.levelUid);

            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Keeps the "questions@getQuestion" action, so one request both posts the answer and fetches
     * the next question. Example data:
     * {"challenge_uid":..,"answer":{"question_uid":"q1","result":true},"time_used":7}.
     */
    public final JSONObject buildAnswerPayload(Question question, Answer answer){
        JSONObject payload =  buildQuestionRequest();
        try {
            JSONObject dataClick = payload.getJSONObject("data");
            JSONObject answerO = new JSONObject()
                    .put("question_uid", question.uid)
                    .put("result", answer.correct);

            // JSON data to be sent to server
            dataClick
                    .put("answer", answerO)
                    .put("time_used", timeUsed);
            // request object
            payload.put("data", dataClick);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException nullException) {
            nullException.printStackTrace();
        }
        return payload;
    }

    /**
     * Freezing first matters: onClick only posts while the board is not frozen, so repeated taps
     * during the 2000 ms delay cannot post the same answer twice. The delay leaves the feedback
     * message and sound on screen before the exit animations run.
     */
    public final void scheduleNextQuestion(JSONObject payload){
        // this will block all taps on the answer view
        // the answerBoard will be unfrozen into the next question or filed request
        answersBoard.freeze();

        // waiting for two seconds, then preparing and send the request
        handler.postDelayed(
                () -> {

                    // animating all views
                    animateView(questionBoard, R.anim.from_middle_to_left);
                    animateView(answersBoard, R.anim.from_middle_to_left);
                    animateView(postAnswerButton, R.anim.from_top_to_bottom);
                    animateView(resultMessage, R.anim.from_top_to_bottom);

                    resultMessage.setText("");

                    questionBoard.resetQuestion();
                    answersBoard.resetAnswer();

                    // resetting answers board
                    answersBoard.reset();

                    // clearing all the field and preparing for the new request
                    answersBoard.clear();
                    questionBoard.clear();

                    // send request
                    sendQuestionRequest(payload);
                },
                2000L
        );
    }

    /**
     * The message and sound match the answer; the message then slides in from the bottom.
     */
    public final void showAnswerFeedback(Answer answer){
        // a null answer means the time ran out
        if(answer == null){
            // playing error sound
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            playSound(R.raw.sound_wrong);

        } else {

            // result_message
            if(answer.correct){
                resultMessage.setText(pickRandomArrayItem(R.array.correct_emojis));
                resultMessage.setTextColor(resources.getColor(R.color.darkColor));
                // play correct answer sound
                playSound(R.raw.sound_correct);
            } else {
                resultMessage.setText(pickRandomArrayItem(R.array.wrong_emojis));
                resultMessage.setTextColor(resources.getColor(R.color.darkColor));
                // wrong answer sound
                playSound(R.raw.sound_wrong);
            }
        }

        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    @Override
    public void onFailure(VolleyError error) {
        // At most 3 retries, so 4 attempts in total. retryCount is reset only in onSuccess.
        if (pendingRequest == null) return;
        if (retryCount < 3) {
            retryCount++;
            sendQuestionRequest(pendingRequest);
        } else {
            progressBar.setVisibility(View.GONE);
            ApiHelper.showMessage(QuizBoard.this, "Error has occurred");
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        // Kept so that onDestroy can destroy it.
        this.nativeAd = nativeAd;
    }

    /**
     * Leaving the board forfeits the current question. It posts "questions@postWrongAnswer" with
     * result false and the current timeUsed, then finishes the activity, so a paused quiz is never
     * resumed.
     */
    @Override
    public void onPause() {

        // canceling question timer
        cancelQuestionTimer();

        JSONObject requestPayload = buildQuestionRequest();
        try {
            requestPayload.put("action", "questions@postWrongAnswer");
            JSONObject data = requestPayload.getJSONObject("data");

            // If getQuestion() yields null, the NullPointerException is caught and the request
            // still goes out, only without an "answer" object.
            JSONObject answerO = new JSONObject()
                    .put("question_uid", questionBoard.getQuestion().uid)
                    .put("result", false);
            // JSON data to be sent to server
            data.put("answer", answerO);
            data.put("time_used", timeUsed);
            // request object
            requestPayload.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException nullException) {
            nullException.printStackTrace();
        }

        // posting the wrong answer without waiting for a response
        ApiHelper.sendRequest(requestPayload, null);

        // killing the beat
        releasePlayer();

        finish();
        // Set after finish() so that a response still in flight sees the board as inactive in
        // onSuccess.
        isActive = false;

        // canceling game timer
        if(gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // updating active status
        isActive = true;

        // starting game time limit
        if(isActive){
            // 70000 ms with 1000 ms ticks gives a 70 s game limit in 70 ticks. A new timer is made
            // on every resume, and onPause cancels it.
            gameTimer = new AdBoardCountdownTimer(this, 70000L, 1000L).start();
        }

        super.onResume();
    }
}
