/*
 * Shows one notification passed in as a parcelable extra: title, HTML description, date, an
 * optional image and an optional action button, with ads loaded into the template and banner views
 * through ApiHelper.loadAds. An interstitial is requested at creation and shown in place of
 * leaving when back or the toolbar up button is pressed, if it has loaded. Native ads are reloaded
 * each time a 70-second countdown ends. The countdown starts in onResume and again whenever onLoad
 * delivers an ad, and isActive and adTimer are shared between the lifecycle callbacks and the
 * timer so no reload starts while paused or destroyed. The share menu item builds a plain-text
 * message from the notification.
 */
package com.pelvatro.quizyapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import app.requests.ApiHelper;

import app.api.NativeAdCallback;
import app.storage.PreferencesManager;

import com.bumptech.glide.Glide;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.models.notifications.AppNotification;

public class NotificationDetailsActivity extends AppCompatActivity implements NativeAdCallback {
    public Toolbar toolbar;
    public AppNotification notification;
    public TextView titleView, descriptionView, dateView;
    public InterstitialAd interstitialAd;
    public AdView adView;
    public TemplateView templateView;
    public UnifiedNativeAd nativeAd;
    /**
     * Null whenever no countdown is running; isActive is false between onPause and onResume and
     * after onDestroy.
     */
    public CountDownTimer adTimer;
    public boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_details_layout);

        toolbar = findViewById(R.id.notification_details_appbar);
        setSupportActionBar(toolbar);

        // Init Ad Settings
        PreferencesManager.getInstance();
        // Loaded at creation so it may be ready by the time the user leaves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstatial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }


        // Banner Ad
        adView = findViewById(R.id.notification_details_ad);
        templateView = findViewById(R.id.my_template);

        // Passing this as the callback means a loaded native ad arrives in onLoad, which stores it
        // and starts the countdown.
        ApiHelper.loadAds(this, templateView, adView, this, "");

        Bundle extras = getIntent().getExtras();
        // Without the extra the views keep their layout defaults and the share item does nothing,
        // since notification stays null.
        if(extras != null && extras.containsKey("notification_key")) {
            notification = extras.getParcelable("notification_key");

            titleView = findViewById(R.id.title);
            descriptionView = findViewById(R.id.description);
            dateView = findViewById(R.id.date);

            titleView.setText(notification.title);
            // The description is HTML, rendered here as styled text.
            descriptionView.setText(Html.fromHtml(notification.description));
            dateView.setText(notification.date);

            // Blank or null URLs skip the image load.
            if(notification.imageUrl != null && !notification.imageUrl.trim().isEmpty()) {
                // There is an image in the notification
                ImageView imageView = findViewById(R.id.image);
                Glide.with(this).load(Uri.parse(notification.imageUrl)).into(imageView);
            }

            // The button shows when either field is non-empty, but a click always opens actionUrl;
            // both fields must be non-null here.
            if(!notification.actionTarget.isEmpty() || !notification.actionUrl.isEmpty()) {
                // There is an action button
                Button actionButton = findViewById(R.id.action_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(notification.actionText);
                actionButton.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.actionUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException noe) {
                        noe.printStackTrace();
                    }
                });
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Showing the interstitial consumes this press, so the activity stays open.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the current native ad and stops any countdown so no reload fires after the
        // activity is gone.
        if(nativeAd != null)
            // destroy native ad
            nativeAd.destroy();

        if (adTimer != null){
            adTimer.cancel();
            adTimer = null;
        }

        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancelling here stops reloads while the screen is hidden; onResume starts a fresh full
        // countdown.
        isActive = false;
        if (adTimer != null){
            adTimer.cancel();
            adTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        isActive = true;
        startAdCountdown();
        super.onResume();
    }

    public final void startAdCountdown() {
        if(isActive) {
            // A countdown already running (from onResume or an earlier load) is replaced.
            if (adTimer != null) {
                adTimer.cancel();
            }
            // 70 000 ms total with 1 000 ms ticks; ticks do nothing and only onFinish matters.
            adTimer = new CountDownTimer(70000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The old native ad is destroyed even when inactive, before any reload.
                    if(nativeAd != null)
                        // destroy native ad
                        nativeAd.destroy();

                    // Only while active: clears the timer and loads new ads, whose onLoad starts
                    // the next countdown; resumed at 0 s, the first reload starts at 70 s and the
                    // next about 70 s after that ad arrives.
                    if(isActive) {
                        adTimer.cancel();
                        adTimer = null;
                        ApiHelper.loadAds(NotificationDetailsActivity.this, templateView, adView, NotificationDetailsActivity.this, "");
                    }
                }
            }.start();
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAd = unifiedNativeAd;
        startAdCountdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button follows the same interstitial rule as onBackPressed.
        if( item.getItemId() == android.R.id.home) {
            // This handles toolbar back button click

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
            else {
                finish();
                return super.onOptionsItemSelected(item);
            }
        }

        if(item.getItemId() == R.id.btn_share && notification != null) {
            // Share button was selected from menu
            String msgText = "";

            // Title is wrapped in asterisks, then a blank line and the description as plain text,
            // then a download line with the store link built from this app's package name.
            msgText += "*" + notification.title + "* \n\n";
            msgText += Html.fromHtml(notification.description).toString();

            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_SUBJECT, "Super Bible Messages");
            it.putExtra(Intent.EXTRA_TEXT, msgText += "\n\n" +
                    "Download Super Bible below. \n\n "+"https://play.google.com/store/apps/details?id="+getPackageName()+ "\n\n");
            try {
                // Any failure to start the chooser is swallowed.
                startActivity(Intent.createChooser(it, "Choose App To Share"));
            } catch (Exception ex) { }

        }

        return super.onOptionsItemSelected(item);
    }
}
