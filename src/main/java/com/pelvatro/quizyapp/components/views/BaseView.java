/*
 * Subclasses call the two helpers when they want them.
 */
package com.pelvatro.quizyapp.components.views;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelvatro.quizyapp.R;

/**
 * Base of the app's screens: status bar colour and full-screen mode.
 */
public class BaseView extends AppCompatActivity {

    public void setStatus() {
        // The window must draw system bar backgrounds for the status bar colour below to take
        // effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    public void setFullScreen() {
        // Hides status and navigation bars; sticky immersive mode lets a swipe show them briefly,
        // and the layout flags keep content from shifting when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
