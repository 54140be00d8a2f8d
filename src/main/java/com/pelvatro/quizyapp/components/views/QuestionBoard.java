/*
 * Shows the question that matches its type. initializeQuestionBoard stores the question and adds
 * either a plain TextOnlyAnswer or an ImageAndFooter. For text-only questions it calls the set-up
 * listener at once. For image questions it hands the listener to ImageAndFooter, which calls it
 * from the image load callbacks. The listener is read during initializeQuestionBoard, so it has to
 * be set before that call.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.models.Question;
import app.models.types.QuestionType;

import com.pelvatro.quizyapp.components.question_types_components.TextOnlyAnswer;

/**
 * Holds the current question and builds the view that fits its type. Callers use clear()
 * before setting a new question, because views are only ever added.
 */
public class QuestionBoard extends LinearLayout {

    /**
     * Set by initializeQuestionBoard and cleared only by resetQuestion. clear() does not touch it.
     */
    public Question question;
    public Context context;

    /**
     * Read at the moment initializeQuestionBoard runs. Setting it later does not reach a question
     * already being set up.
     */
    public OnQuestionSetUpFinishListener onQuestionSetUpFinishListener;

    /**
     * Called with the question's time in milliseconds once the question view is ready to show.
     */
    public interface OnQuestionSetUpFinishListener {
        void onSetUp(int timeMillis);
    }

    public QuestionBoard(Context context) {
        super(context);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OnQuestionSetUpFinishListener getOnQuestionSetUpFinishListener() {
        return onQuestionSetUpFinishListener;
    }

    /**
     * Returns this so the setter can be chained before initializeQuestionBoard.
     */
    public QuestionBoard setOnQuestionSetUpFinishListener(OnQuestionSetUpFinishListener onQuestionSetUpFinishListener) {
        this.onQuestionSetUpFinishListener = onQuestionSetUpFinishListener;
        return this;
    }

    /**
     * Removes only the child views. The stored question stays until resetQuestion.
     */
    public void clear(){
        removeAllViews();
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * Forgets the question but leaves any views on screen.
     */
    public void resetQuestion() {
        this.question = null;
    }

    public void initializeQuestionBoard(Question question) {
        this.question = question;
        // One params object serves whichever child view is built below.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(question.type == QuestionType.TEXT_ONLY.value){
            TextOnlyAnswer questionText = new TextOnlyAnswer(context);
            questionText.setLayoutParams(layoutParams);
            questionText.initializeQuestion(question);
            addView(questionText);

            // Text-only setup finishes synchronously, so the listener fires before this method
            // returns.
            if(onQuestionSetUpFinishListener != null){
                onQuestionSetUpFinishListener.onSetUp(question.timeMillis);
            }

        }else if(question.type == QuestionType.WITH_IMAGE_AND_FOOTER.value){
            ImageAndFooter imageAndFooter = new ImageAndFooter(context);
            imageAndFooter.setLayoutParams(layoutParams);
            // The listener is handed on. ImageAndFooter calls it once the image load succeeds or
            // fails.
            imageAndFooter.initializeQuestionBoard(question, onQuestionSetUpFinishListener);
            addView(imageAndFooter);
        }else if(question.type == QuestionType.WITH_IMAGE_HEADER_AND_FOOTER.value){

        }

    }

}
