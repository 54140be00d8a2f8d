/*
 * initializeQuestion copies the question's text into this view and fixes its look; the
 * constructors only forward to AppCompatTextView, so nothing shows until that call.
 */
package com.pelvatro.quizyapp.components.question_types_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.models.Question;

import com.pelvatro.quizyapp.R;

/**
 * The question's text.
 */
public class TextOnlyAnswer extends AppCompatTextView {

    public TextOnlyAnswer(Context context) {
        super(context);
    }

    public TextOnlyAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextOnlyAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initializeQuestion(Question question) {
        setText(question.text);
        // setTextSize with a single value uses scaled pixels, so this is 20 sp.
        setTextSize(20);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.darkColor));
    }
}
