/*
 * Fills a notification row from a ChallengeNotification. setItem inflates notification_single_row
 * and loads the challenger's picture with Glide. It writes a sentence built from the challenger's
 * first name, school nickname, country and the course name, and sets the challenge date. Tapping
 * the row passes the notification to NotificationView's OnNotificationItemSelected, if one was
 * given.
 */
package com.pelvatro.quizyapp.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import app.models.ChallengeNotification;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.NotificationView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One notification row that shows a challenger's request. Each call to setItem replaces the row.
 */
public class NotificationItem extends LinearLayout {
    public Context context;
    public NotificationItem(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NotificationItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public NotificationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    public void setItem(ChallengeNotification challengeNotification, NotificationView.OnNotificationItemSelected onNotificationItemSelected){
        // Rows are recycled, so the previous content goes first.
        removeAllViews();
        setOrientation(VERTICAL);
        // The row is inflated with no parent, so it gets no layout params from the XML root; they
        // are set by hand below.
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleView = factory.inflate(R.layout.notification_single_row, null, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension returns the dimension in pixels for the current screen, and the cast drops
        // any fraction.
        layoutParams.topMargin =  (int) context.getResources().getDimension(R.dimen.dp_10);
        singleView.setLayoutParams(layoutParams);
        CircleImageView imageView = singleView.findViewById(R.id.challenger_picture);
        TextView challenger_message = singleView.findViewById(R.id.message);
        TextView date = singleView.findViewById(R.id.date);

        Glide.with(context)
                .load(Uri.parse(challengeNotification.challenger.profilePictureUrl)).into(imageView);

        StringBuilder builder = new StringBuilder();
        String name = challengeNotification.challenger.name;
        // The pattern is an escaped single space, so the name is split on each space. For example
        // "Ana Lopez" gives "Ana". A name made only of spaces gives an empty array, so the check
        // below keeps the original string.
        String [] parts = name.split("\\ ");
        name = (parts.length > 0)? parts[0] : name;
        // Example result: "Ana from XYZ (Country) Want to challenge you in Algebra", with each
        // part taken from the challenger and course fields.
        builder.append(name).append(" from ").append(challengeNotification.challenger.schoolNickname).append(" (")
                .append(challengeNotification.challenger.country).append(") Want to challenge you in ").
                append(challengeNotification.course.name);

        challenger_message.setText(builder.toString());
        date.setText(challengeNotification.challenge.date);
        // The listener is checked when the row is tapped, not when it is built, so passing null
        // simply makes the row ignore taps.
        singleView.setOnClickListener(view -> {
            if(onNotificationItemSelected != null){
                onNotificationItemSelected.OnItemSelect(challengeNotification);
            }
        });


        // These params replace the ones set earlier. The row ends up 120 pixels tall and keeps
        // none of the earlier top margin.
        singleView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 120));

        addView(singleView);
    }
}
