/*
 * Searches opponents by country, school and optional name for the subject passed in, then starts a
 * head-on challenge with the one tapped. Country and school are prefilled from the stored profile,
 * or come from CountryPicker (request 1) and SchoolsPicker (request 2) through onActivityResult.
 * Each search builds a payload with buildSearchRequest and hands it to the Opponents list, which
 * reports taps to onOpponentClicked.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.requests.ApiHelper;

import app.models.Challenge;
import app.models.Country;
import app.models.Opponent2;
import app.models.School;
import app.models.Subject;
import app.models.UserProfile;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.Opponents;
import com.pelvatro.quizyapp.components.views.BaseView;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchStudentActivity extends BaseView implements Opponents.OpponentClickListener {

    public EditText chooseCountryField, chooseSchoolField, studentNameField;

    public Opponents opponentsList;
    public Subject subject;
    public Country selectedCountry;
    public School selectedSchool;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code decides the branch. This matters because SchoolsPicker sends its
        // picker code 2 back as the result code.
        if (requestCode == 1) {
            if (data != null && data.getExtras() != null) {
                Country country = data.getExtras().getParcelable("country");
                if (country != null) {
                    chooseCountryField.setText(country.name);
                    selectedCountry = country;
                    // A new country clears the school, so one must be picked again.
                    chooseSchoolField.setText("");
                    selectedSchool = null;
                }
            }
        } else if (requestCode == 2) {

            if (data != null && data.getExtras() != null) {
                selectedSchool = data.getExtras().getParcelable("school");
                if (selectedSchool != null) {
                    chooseSchoolField.setText(selectedSchool.nickName);
                    // Picking a school starts a search at once, without the name filter.
                    opponentsList.setCustomPayload(buildSearchRequest(null)).initializeOpponents();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_layout);
        setStatus();
        Toolbar toolbar = findViewById(R.id.search_student_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // Without a subject extra the screen closes before any view is bound.
        if (bundle == null || !bundle.containsKey("SUBJECT_KEY")) {
            finish();
            return;
        }
        subject = bundle.getParcelable("SUBJECT_KEY");

        chooseCountryField = findViewById(R.id.choose_country);
        chooseSchoolField = findViewById(R.id.choose_school);
        studentNameField = findViewById(R.id.student_name);
        opponentsList = findViewById(R.id.student_lists);
        swipeRefresh = findViewById(R.id.swipe_to_refresh);

        opponentsList
                .setSwipeRefreshLayout(swipeRefresh)
                .setOpponentClickListener(this);


        chooseCountryField.setOnClickListener(v -> {
            Intent intent = new Intent(SearchStudentActivity.this, CountryPicker.class);
            intent.putExtra("picker_source_code", 1);
            startActivityForResult(intent, 1);
        });

        chooseSchoolField.setOnClickListener(v -> {
            // A country is required first because SchoolsPicker only loads its list when a country
            // extra is given.
            if (selectedCountry != null) {
                Intent intent = new Intent(SearchStudentActivity.this, SchoolsPicker.class);
                intent.putExtra("school_picker_code", 2);
                intent.putExtra("country", selectedCountry);
                startActivityForResult(intent, 2);
            } else {
                ApiHelper.showMessage(SearchStudentActivity.this, "Choose country first");
            }
        });

        findViewById(R.id.search_button).setOnClickListener(view -> {
            if (selectedCountry != null && selectedSchool != null) {
                opponentsList
                        .setCustomPayload(buildSearchRequest(studentNameField.getText().toString().trim()))
                        .initializeOpponents();
            } else {
                ApiHelper.showMessage(this, "Select country and school");
            }

        });

        UserProfile userProfile = PreferencesManager.getInstance(this).getUserData();
        // With a stored profile, country and school are prefilled from it and a first search runs.
        // Without one, the user must pick both before searching.
        if (userProfile != null) {
            selectedCountry = new Country(userProfile.countryUid, userProfile.countryName,
                    "", "",
                    "", "", "");
            selectedSchool = new School();
            selectedSchool.levelCode = userProfile.levelCode;
            selectedSchool.nickName = userProfile.schoolNickName;
            selectedSchool.countryUid = userProfile.countryUid;

            chooseCountryField.setText(selectedCountry.name);
            chooseSchoolField.setText(selectedSchool.nickName);

            opponentsList
                    .setCustomPayload(buildSearchRequest(null))
                    .initializeOpponents();

        }
    }

    /**
     * Expects selectedCountry and selectedSchool to be non-null. Each caller above ensures this,
     * by its own check or by the picker order.
     */
    public final JSONObject buildSearchRequest(String studentName) {
        JSONObject jsonRequest = new JSONObject();
        UserProfile profile = PreferencesManager.getInstance(this).getUserData();
        try {
            jsonRequest.put("action", "user@searchOpponent");
            JSONObject dataObject = new JSONObject();
            dataObject.put("country_uid", selectedCountry.uid);
            dataObject.put("school_nick_name", selectedSchool.nickName);
            // Subject fields are added only when a subject exists, and level and user uid only
            // when a profile is stored.
            if (subject != null) {
                dataObject.put("isCoreSubject", subject.isCoreSubject);
                dataObject.put("subject_uid", subject.uid);
            }

            if (profile != null) {
                dataObject.put("level_code", profile.levelCode);
                dataObject.put("user_uid", profile.uid);
            }
            // Blank names are left out, so passing null or only spaces searches the whole school.
            if (studentName != null && !studentName.trim().equals(""))
                dataObject.put("student_name", studentName);
            jsonRequest.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public void onOpponentClicked(Opponent2 opponent) {
        // The opponent's name and uid go into the Challenge, which is passed to HeadOnActivity
        // along with the opponent and the subject. Without a subject only a toast is shown.
        if (subject != null) {
            Challenge challenge = new Challenge();
            challenge.opponentName = opponent.name;
            challenge.opponentId = opponent.uid;
            Intent intent = new Intent(this, HeadOnActivity.class);
            intent.putExtra("opponent_key", opponent);
            intent.putExtra("subject_key", subject);
            intent.putExtra("challenge_key", challenge);
            startActivity(intent);
        }
        else
            Toast.makeText(this,"No subject", Toast.LENGTH_LONG).show();
    }
}
