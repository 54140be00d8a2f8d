/*
 * setSubject rebuilds the tile from a Subject, loading its image through Glide with a placeholder,
 * and installs a click handler. The handler reads the subject and the listener when clicked, so
 * setCourseClickListener works before or after setSubject, and rebinding a tile changes which
 * subject a click reports.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Subject;

import com.bumptech.glide.Glide;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.interfaces.CourseClickListener;

/**
 * One subject tile: its image and name; a click hands the subject to the listener.
 */
public class CourseItemView extends LinearLayout {

    public Context context;
    /**
     * Last subject bound by setSubject; null before the first call.
     */
    public Subject subject;
    public CourseClickListener courseClickListener;

    public CourseItemView(Context context) {
        super(context);
        this.context = context;
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
        // Tiles are recycled, so the previous content goes first.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.course_item_view_layout, this, true);
        ((TextView) findViewById(R.id.course_item_name)).setText(subject.name);
        Glide.with(context).load(subject.image).placeholder(R.drawable.student)
                .into((ImageView) findViewById(R.id.course_item_image));
        setOnClickListener(v -> {
            // Uses this.subject rather than the parameter, so a click reports the latest bound
            // subject; nothing happens without a listener.
            if (courseClickListener != null) courseClickListener.courseClicked(this.subject);
        });
    }

    public CourseItemView setCourseClickListener(CourseClickListener courseClickListener) {
        this.courseClickListener = courseClickListener;
        return this;
    }
}
