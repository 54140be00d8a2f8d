/*
 * Callers set the local user and the opponent through the chaining setters, then call
 * initializeHeadOnView, which inflates the layout and fills each side through showPlayer. A side
 * whose model is null is skipped, leaving that half of the layout as inflated.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Opponent2;
import app.models.UserProfile;

import com.bumptech.glide.Glide;
import com.pelvatro.quizyapp.R;

/**
 * The two players face to face: picture, name and school of the local user and of the opponent.
 */
public class HeadOnView extends LinearLayout {

    public Context context;
    public Opponent2 opponent;
    public UserProfile localUser;

    public HeadOnView(Context context) {
        super(context);
        this.context = context;
    }

    public HeadOnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HeadOnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call once, after both setters: each call attaches another copy of the layout, and later
     * setter calls do not refresh what is shown.
     */
    public void initializeHeadOnView() {
        LayoutInflater.from(context).inflate(R.layout.head_on_view_layout, this, true);
        if (localUser != null) {
            showPlayer(R.id.head_local_picture, R.id.head_local_name, R.id.head_local_school,
                    localUser.profilePictureUrl, localUser.name, localUser.schoolNickName);
        }
        if (opponent != null) {
            showPlayer(R.id.head_opponent_picture, R.id.head_opponent_name, R.id.head_opponent_school,
                    opponent.profilePictureUrl, opponent.name, opponent.schoolNickname);
        }
    }

    /**
     * The picture loads asynchronously through Glide with the student drawable as placeholder;
     * name and school are set directly, and a null string shows as empty text.
     */
    private void showPlayer(int pictureId, int nameId, int schoolId, String pictureUrl, String name, String school) {
        Glide.with(context).load(pictureUrl).placeholder(R.drawable.student).into((ImageView) findViewById(pictureId));
        ((TextView) findViewById(nameId)).setText(name);
        ((TextView) findViewById(schoolId)).setText(school);
    }

    /**
     * Only stores the value and returns this; nothing is shown until initializeHeadOnView runs.
     */
    public HeadOnView setOpponent(Opponent2 opponent) {
        this.opponent = opponent;
        return this;
    }

    public HeadOnView setLocalUser(UserProfile localUser) {
        this.localUser = localUser;
        return this;
    }

    public Opponent2 getOpponent() {
        return opponent;
    }

    public UserProfile getLocalUser() {
        return localUser;
    }
}
