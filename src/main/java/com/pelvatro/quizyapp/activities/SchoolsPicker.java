/*
 * Lets the user pick a school for a country and, when the caller enables it, register a new one.
 * onCreate reads the extras and, only when both a country and a picker code are present,
 * configures the Schools list, which reports back through onFinish. Registering sends a request
 * whose response reaches onSuccess. The first school parsed from that response is returned to the
 * caller, with the picker code as the result code.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.api.ApiCallback;
import app.ui.dialogs.LoadingDialog;
import app.models.Country;
import app.models.School;
import app.models.UserProfile;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.Schools;
import com.pelvatro.quizyapp.components.views.BaseView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsPicker extends BaseView implements SwipeRefreshLayout.OnRefreshListener, Schools.OnFetchFinish, View.OnClickListener, ApiCallback {


    public SwipeRefreshLayout swipeRefresh;
    public Schools schoolsView;
    public Resources resources;
    public EditText searchSchoolField, schoolFullNameField, schoolNickNameField;
    /**
     * Passed to the list as a filter; the registration request uses the stored profile's level
     * code instead.
     */
    public String levelCode;
    public LinearLayout searchButtonLayout, registerSchoolLayout;
    public Country country;
    /**
     * Returned through setResult as the result code, not used as a request code.
     */
    public Integer pickerRequestCode;
    public TextView noSchoolMessage;
    public LoadingDialog loadingDialog;
    /**
     * Taken from the enable_school_reg extra; it decides whether onFinish shows the registration
     * form when no schools come back.
     */
    public boolean schoolRegEnabled = false;

    @Override
    public void onRefresh() {
        // schoolsView stays null when the extras lacked the country or the picker code, so a pull
        // then does nothing.
        if (schoolsView != null) {
            schoolsView.initializeSchools();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.register_school_button) {

            // The checks run in order: blank name fields first, then a missing country. Only when
            // both pass is anything sent.
            if (schoolNickNameField.getText().toString().trim().equals("") || schoolFullNameField.getText().toString().trim().equals("")) {
                ApiHelper.showMessage(this, "All forms are required");
            } else if (country == null) {
                ApiHelper.showMessage(this, "Country no found");
            } else {
                loadingDialog.showMessage("Registering your school...");
                JSONObject jsonRequest = new JSONObject();
                UserProfile profile = PreferencesManager.getInstance(this).getUserData();

                try {
                    jsonRequest.put("action", "schools@registerSchool");
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("school_country_uid", country.uid);
                    dataObject.put("school_full_name", schoolFullNameField.getText().toString().trim());
                    dataObject.put("school_nick_name", schoolNickNameField.getText().toString().trim());
                    // The level code is sent only when a profile is stored. Coordinates, logo and
                    // level_uid go as empty strings.
                    if (profile != null)
                        dataObject.put("level_code", profile.levelCode);
                    dataObject.put("school_lat", "");
                    dataObject.put("school_lng", "");
                    dataObject.put("school_logo", "");
                    dataObject.put("level_uid", "");
                    jsonRequest.put("data", dataObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The response reaches onSuccess or onFailure, and both dismiss the loading dialog
                // shown above.
                ApiHelper.sendRequest(jsonRequest, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schools_picker_layout);
        setStatus();
        resources = getResources();
        searchSchoolField = findViewById(R.id.search_student);
        searchButtonLayout = findViewById(R.id.search_button);
        schoolFullNameField = findViewById(R.id.School_f_name);
        schoolNickNameField = findViewById(R.id.School_n_name);
        loadingDialog = new LoadingDialog(this);
        noSchoolMessage = findViewById(R.id.no_school_message);
        registerSchoolLayout = findViewById(R.id.register_school);
        swipeRefresh = findViewById(R.id.swipe_to_refresh);
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.bg_global), resources.getColor(R.color.won_color), resources.getColor(R.color.colorAccent2));
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("enable_school_reg"))
            schoolRegEnabled = bundle.getBoolean("enable_school_reg");

        if (bundle != null && bundle.containsKey("school_level_code"))
            levelCode = bundle.getString("school_level_code");

        // The country comes under "country" and the result code under "school_picker_code".
        if (bundle != null && bundle.containsKey("school_picker_code") && bundle.containsKey("country")) {
            // country and pickerRequestCode are set only together here, so the registration path
            // always has a code to return.
            country = bundle.getParcelable("country");
            schoolsView = findViewById(R.id.schools_recycler_view);
            pickerRequestCode = bundle.getInt("school_picker_code");
            if (country != null)
                schoolsView.setCountryUID(country.uid);
            swipeRefresh.setRefreshing(true);
            // The list gets everything it needs before initializeSchools starts the first fetch:
            // code, callback, level filter, search controls and the refresh spinner it drives.
            schoolsView
                    .setPickerRequestCode(pickerRequestCode)
                    .setOnFetchFinish(this)
                    .setLevelCode(levelCode)
                    .setSearchButton(searchButtonLayout)
                    .setSwipeRefreshLayout(swipeRefresh)
                    .bindSearchEditText(this.searchSchoolField)
                    .initializeSchools();
        }

        findViewById(R.id.register_school_button).setOnClickListener(this);
    }

    @Override
    public void onFailure(VolleyError error) {
        loadingDialog.dismiss();
        ApiHelper.showMessage(this, "Error has occurred. Please again later");
    }

    @Override
    public void onFinish(boolean isSuccessful) {
        // An unsuccessful fetch shows the no-school message, plus the form only when registration
        // is enabled. A successful one hides both.
        swipeRefresh.setRefreshing(false);
        if (!isSuccessful) {
            if (schoolRegEnabled) {
                registerSchoolLayout.setVisibility(View.VISIBLE);
            }
            noSchoolMessage.setVisibility(View.VISIBLE);
        } else {
            registerSchoolLayout.setVisibility(View.GONE);
            noSchoolMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        loadingDialog.dismiss();
        List<School> schoolList = ApiHelper.parseSchools(response);
        // If nothing parses, the dialog is dismissed and the picker stays open.
        if (schoolList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("school", schoolList.get(0));
            setResult(pickerRequestCode, intent);
            finish();
        }
    }
}
