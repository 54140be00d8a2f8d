/*
 * Shows a school's full name and nickname. initializeSchool inflates school_view_layout, fills the
 * two text views, sizes the view to full width and 105 pixels, and adds it. Each call appends
 * another view.
 */
package com.pelvatro.quizyapp.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.models.School;

import com.pelvatro.quizyapp.R;

public class SchoolView extends LinearLayout {

    public Context context;
    public SchoolView(Context context) {
        super(context);
        this.context = context;
    }

    public SchoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SchoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, and the annotation
     * suppresses lint's warning about it.
     */
    @SuppressLint("NewApi")
    public SchoolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

    }

    public void initializeSchool(School school){
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When the inflater service is missing, nothing is added.
        if(factory != null){
            View singleView = factory.inflate(R.layout.school_view_layout, null, true);
            TextView full_name = (TextView) singleView.findViewById(R.id.school_full_name);
            TextView nick_name = (TextView) singleView.findViewById(R.id.school_nick_name);
            // A null name is passed to setText as it is.
            full_name.setText(school.fullName);
            nick_name.setText(school.nickName);
            // Height is a fixed 105 pixels, full parent width.
            singleView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 105));

            addView(singleView);
        }
    }
}
