/*
 * Shows a switch for background sound whose value is kept in PreferencesManager. onCreate sets the
 * switch from the stored value, attaches the listener, then calls it once so the icon and text
 * match. Every later toggle saves the new value and updates both.
 */
package com.pelvatro.quizyapp.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;

import app.storage.PreferencesManager;

public class SettingsActivity extends BaseView implements CompoundButton.OnCheckedChangeListener {

    public SwitchCompat soundSwitch;
    public ImageView soundIcon;
    public PreferencesManager sessionManager;
    public Resources resources;
    public TextView soundStatusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        resources = getResources();
        sessionManager = PreferencesManager.getInstance(this);
        soundStatusText = findViewById(R.id.play_sound_text);
        soundIcon = findViewById(R.id.play_sound_image);
        soundSwitch = findViewById(R.id.sound_settings);
        // The switch state is set before the listener is attached; the icon and text then show the
        // stored value as the listener sets them.
        soundSwitch.setChecked(sessionManager.isBackgroundSound());
        soundSwitch.setOnCheckedChangeListener(this);
        // This call also writes the stored value back unchanged.
        onCheckedChanged(soundSwitch, soundSwitch.isChecked());

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved before the views change, so a failure in the UI update, caught
        // below, still keeps it.
        sessionManager.setBackgroundSound(isChecked);
        try {
            if (isChecked) {
                soundIcon.setImageResource(R.drawable.sound_on);
                soundStatusText.setText(resources.getString(R.string.on));
                soundStatusText.setTextColor(resources.getColor(R.color.won_color));
            } else {
                soundIcon.setImageResource(R.drawable.sound_off);
                soundStatusText.setText(resources.getString(R.string.off));
                soundStatusText.setTextColor(resources.getColor(R.color.colorAccent2));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
