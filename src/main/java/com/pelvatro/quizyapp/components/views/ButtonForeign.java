/*
 * Adds no behaviour to AppCompatButton: each of the three constructors only forwards to its
 * superclass counterpart, so the class differs from its parent in type alone.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's secondary action button.
 */
public class ButtonForeign extends AppCompatButton {

    public ButtonForeign(Context context) {
        super(context);
    }

    public ButtonForeign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonForeign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
