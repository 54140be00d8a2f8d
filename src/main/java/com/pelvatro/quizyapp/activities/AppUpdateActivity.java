package com.pelvatro.quizyapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;

/**
 * Tells the user a new version is out, with the "message" extra as what's new, and opens the
 * app's store page on Update.
 */
public class AppUpdateActivity extends BaseView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_layout);
        setStatus();

        ((TextView) findViewById(R.id.whats_new)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.update_button).setOnClickListener(v -> {
            try {
                // getPackageName ties the store page to the installed app's id.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
