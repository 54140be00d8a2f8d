/*
 * LinearLayout that, when initializeComponent is called, inflates users_statistics_view and
 * appends it as a full-width child.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvatro.quizyapp.R;

import org.json.JSONObject;

public class UsersStatistics extends LinearLayout {
    public Context context;

    public UsersStatistics(Context context) {
        super(context);

        this.context = context;
    }

    public UsersStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public UsersStatistics(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public UsersStatistics(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
    }

    public void initializeComponent(JSONObject statistics) {
        // With a null root the attach flag has no effect and the XML root's layout params are
        // dropped, hence the full-width params set by hand below. Each call appends another copy.
        View statisticsView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.users_statistics_view, null, true);

        statisticsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.addView(statisticsView);
    }
}
