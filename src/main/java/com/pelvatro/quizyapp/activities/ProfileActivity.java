/*
 * Shows the signed-in user's profile. It sets up a toolbar with an up arrow and a button that
 * opens RegistrationActivity. It then fills text fields from the profile saved in preferences,
 * with the email taken from the Firebase user, and loads the profile photo with Glide. When either
 * the saved profile or the Firebase user is missing, it stops after wiring the button, and the
 * fields keep their layout contents.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.models.UserProfile;
import app.storage.PreferencesManager;

import com.bumptech.glide.Glide;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends BaseView {
    /**
     * The user is read once in onCreate and is null when no one is signed in.
     */
    public FirebaseUser currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        setStatus();
        Toolbar toolbar = findViewById(R.id.head_on_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is set up only when the toolbar actually became the action bar.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // The update button opens the registration screen so the user can change their details.
        findViewById(R.id.update_account).setOnClickListener(v->{
            startActivity(new Intent(ProfileActivity.this, RegistrationActivity.class));
        });

        PreferencesManager prefs = PreferencesManager.getInstance(this);
        // The early return keeps the field setup below from reading a missing profile or user, and
        // the button listener is already attached by this point.
        if (prefs.getUserData() == null || currentUser == null) return;

        // The profile is read again after the null check and used for every text field below.
        UserProfile profile = prefs.getUserData();

        ((TextView) findViewById(R.id.fullname)).setText(profile.fullName);
        ((TextView) findViewById(R.id.email)).setText(currentUser.getEmail());
        ((TextView) findViewById(R.id.gender)).setText(profile.gender);
        ((TextView) findViewById(R.id.school_fullname)).setText(profile.schoolFullName);
        ((TextView) findViewById(R.id.school_nick_name)).setText(profile.schoolNickName);
        ((TextView) findViewById(R.id.form)).setText(profile.form);

        // The photo goes into a circular image view from the layout.
        CircleImageView profileImage = findViewById(R.id.profile);

        // The user icon is used both while the photo loads and when loading fails, so a missing or
        // bad photo URL still leaves an image; a null URL is handed to Glide as it is.
        Glide.with(this).load(profile.photoUrl == null ? null : Uri.parse(profile.photoUrl))
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user).into(profileImage);
    }
}
