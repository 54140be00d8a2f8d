/*
 * Shows an introduction screen with two choices: play a sample quiz, or continue to registration
 * by picking a country.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;

public class RegistrationOverviewActivity extends BaseView implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_overview_layout);
        setStatus();

        findViewById(R.id.play_sample).setOnClickListener(this);
        findViewById(R.id.continue_registration).setOnClickListener(this);
    }

    /**
     * Neither screen is started for a result, and this screen stays on the back stack beneath it.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_sample:
                startActivity(new Intent(this, SamplePlayActivity.class));
                break;

            case R.id.continue_registration:
                startActivity(new Intent(this, CountryPicker.class));
                break;
        }
    }
}
