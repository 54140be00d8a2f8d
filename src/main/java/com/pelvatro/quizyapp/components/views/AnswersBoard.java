/*
 * initializeAnswerOptions adds one tappable text row per answer; a tap un-highlights every row,
 * stores that option as the answer and highlights its row, so at most one row is highlighted.
 * frozen is checked at tap time, so freeze blocks changes without touching the current selection.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.models.Answer;

import com.pelvatro.quizyapp.R;

import java.util.List;

/**
 * Vertical list of the current question's answer options; a tap selects one unless the board is
 * frozen.
 */
public class AnswersBoard extends LinearLayout {

    public Context context;
    public Answer answer;
    public boolean frozen;

    public AnswersBoard(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public AnswersBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public AnswersBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended, not replaced, so call clear first when showing a new question. Padding
     * comes from dp_10 truncated to whole pixels, and the top margin is half of it, e.g. 27 px
     * padding gives a 13 px margin.
     */
    public void initializeAnswerOptions(List<Answer> answers) {
        int padding = (int) getResources().getDimension(R.dimen.dp_10);
        for (Answer option : answers) {
            TextView view = new TextView(context);
            view.setText(option.text);
            view.setTextSize(18);
            view.setPadding(padding, padding, padding, padding);
            highlight(view, false);
            view.setOnClickListener(v -> {
                if (frozen) return;
                reset();
                answer = option;
                highlight(view, true);
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding / 2;
            addView(view, params);
        }
    }

    private void highlight(TextView view, boolean selected) {
        view.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorPrimary : R.color.colorWhite));
        view.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorWhite : R.color.darkColor));
    }

    public Answer getAnswer() {
        return answer;
    }

    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Clears the stored answer but leaves the highlight; call reset as well to clear both.
     */
    public void resetAnswer() {
        answer = null;
    }

    /**
     * Un-highlights every option.
     */
    public void reset() {
        // Casts every child to TextView, which holds while only initializeAnswerOptions adds
        // children; the stored answer is left as it is.
        for (int i = 0; i < getChildCount(); i++) {
            highlight((TextView) getChildAt(i), false);
        }
    }

    /**
     * Removes the rows only; answer and frozen keep their values.
     */
    public void clear() {
        removeAllViews();
    }
}
