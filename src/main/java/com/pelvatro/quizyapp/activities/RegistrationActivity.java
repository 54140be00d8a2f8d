/*
 * Collects a signed-in user's registration details and posts them to the server as a
 * "user@register" request. onCreate binds the form and finds the country in this order: the intent
 * extra, then the stored profile, then a CountryPicker opened with request code 9. It then
 * requests the levels, and the level tab listener fetches departments only for level code "002".
 * onActivityResult takes the school (code 5) or the country (code 9) into the shared fields that
 * onClick and the school picker read. fetchUserDetails, which the static refreshUser calls, fills
 * the form from an existing account and falls back to loadProfilePicture when the server gives no
 * picture.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.ui.callbacks.DepartmentsResponseHandler;
import app.ui.callbacks.LevelsResponseHandler;
import app.ui.callbacks.LoginResponseHandler;
import app.api.ApiCallback;
import app.api.OneSignalHelper;
import app.models.Country;
import app.models.Department;
import app.models.Level;
import app.models.School;
import app.models.UserProfile;
import app.storage.PreferencesManager;
import app.ui.dialogs.LoadingDialog;

import com.bumptech.glide.Glide;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.TabSelectComponent;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.pelvatro.quizyapp.components.views.CustomButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseView implements View.OnClickListener {

    public EditText schoolInput, emailInput, fullNameInput, phoneInput;
    public LoadingDialog progressDialog;
    public FirebaseUser user;
    public CircleImageView profilePicture;
    /**
     * platform holds the "platform_key" extra: it is sent as "source", and loadProfilePicture
     * compares it with "Google". imageUrl stays null until a picture URL is resolved, and it is
     * sent unchanged in the register request.
     */
    public String platform = "", imageUrl = null;
    public TabSelectComponent formSelector, levelSelector, genderSelector;
    public OneSignalHelper oneSignalHelper;
    /**
     * Set only by onActivityResult with code 5. onClick refuses to register while it is null.
     */
    public School school;

    public LinearLayout departmentContainer;
    public CustomButton registerButton;
    public Spinner departmentSpinner;
    public DepartmentAdapter departmentAdapter;
    /**
     * Non-null only after a spinner item is picked under a "002" level. Choosing any other level
     * resets it, and it is sent only when non-null.
     */
    public Department department = null;

    public PreferencesManager sessionManager;
    /**
     * Passed to SchoolsPicker. Registration itself checks sessionManager.getCountryUid(), not this
     * field.
     */
    public Country country;


    /**
     * Feeds department names to the spinner. Its departments list is swapped for a new list rather
     * than edited in place, and the selection listener indexes that list directly.
     */
    public class DepartmentAdapter extends BaseAdapter
    {
        public Context context;
        public List<Department> departments;


        public DepartmentAdapter(Context context, List<Department> departments) {
            this.context = context;
            this.departments = departments;
        }

        @Override public int getCount() { return departments.size(); }
        /**
         * Returns the position, not the Department, so callers must read departments by index.
         */
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return position; }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            // Inflate only when the spinner has no recycled row to offer. A recycled row only has
            // its name text replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chapters_spinner_layout, parent, false);
            }

            TextView name = convertView.findViewById(R.id.name);
            name.setText(departments.get(position).name);

            return convertView;
        }
    }


    /**
     * Codes 5 and 9 match the startActivityForResult calls for SchoolsPicker and CountryPicker.
     * resultCode is not consulted, so any returned intent with extras is read.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 5 && intent != null && intent.getExtras() != null) {

            school = intent.getExtras().getParcelable("school");

            if (school != null) {
                // Only the nickname is shown. The whole School object is kept for the register
                // request.
                schoolInput.setText(school.nickName);
            }

        } else if (requestCode == 9 && intent != null && intent.getExtras() != null) {
            // A result without a country keeps the country already held.
            Country country = intent.getExtras().getParcelable("country");
            if (country != null) {
                this.country = country;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        setStatus();

        sessionManager = PreferencesManager.getInstance(this);
        progressDialog = new LoadingDialog(this);
        oneSignalHelper = new OneSignalHelper();

        fullNameInput = findViewById(R.id.full_name);
        emailInput = findViewById(R.id.email_address);
        formSelector = findViewById(R.id.form);
        profilePicture = findViewById(R.id.profile_picture);
        departmentSpinner = findViewById(R.id.department);
        registerButton = findViewById(R.id.register);
        schoolInput = findViewById(R.id.choose_school);
        phoneInput = findViewById(R.id.phone_number);

        // Opening the school picker needs a country. When none is held, one is built from the
        // stored profile's country uid with every other field empty.
        schoolInput.setOnClickListener(view -> {

            if (country == null) {
                UserProfile userProfile = PreferencesManager.getInstance(this).getUserData();
                if (userProfile != null) {
                    country = new Country(userProfile.countryUid, "", "", "",
                            "", "", "");
                }
            }

            if (country == null) {
                ApiHelper.showMessage(this, "Unable to get your country");
                return;
            }

            Intent intent = new Intent(this, SchoolsPicker.class);
            intent.putExtra("school_picker_code", 5);
            intent.putExtra("country", country);
            intent.putExtra("enable_school_reg", true);
            // The picker receives the selected level's code, so the schools offered follow the
            // level tab.
            intent.putExtra("school_level_code", levelSelector.getSelectedTab().code);

            startActivityForResult(intent, 5);
        });


        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i comes from departmentAdapter, which is set when departments arrive.
                // Selection can only fire once that adapter is attached.
                department = RegistrationActivity.this.departmentAdapter.departments.get(i);
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        departmentContainer = findViewById(R.id.department_container);

        // Extras: "country_key" and "platform_key" seed the fields, and a true "button_text"
        // relabels the button as an account update.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("country_key")) {
                country = bundle.getParcelable("country_key");
            }
            if (bundle.containsKey("platform_key")) {
                platform = bundle.getString("platform_key");
            }

            if (bundle.containsKey("button_text") && bundle.getBoolean("button_text")) {
                registerButton.setText(getResources().getString(R.string.update_account));
            }
        }

        // Second source for the country: the stored profile, this time with its country name
        // included.
        if (country == null) {
            UserProfile userProfile = sessionManager.getUserData();
            if (userProfile != null) {
                country = new Country(userProfile.countryUid, userProfile.countryName, "", "",
                        "", "", "");
            }
        }

        // Last resort: ask the user. The chosen country arrives in onActivityResult under code 9.
        if (country == null) {
            Intent intent = new Intent(this, CountryPicker.class);
            intent.putExtra("picker_source_code", 9);
            startActivityForResult(intent, 9);
        }

        // When this is null, onClick always shows "Error" and fetchUserDetails sends nothing.
        user = FirebaseAuth.getInstance().getCurrentUser();

        levelSelector = findViewById(R.id.level_selection);
        genderSelector = findViewById(R.id.gender);


        // The match trims and ignores case, so a level code of " 002 " also fetches departments.
        // Any other level empties the spinner, clears department and hides the container, so a
        // department picked earlier is not sent.
        levelSelector.setOnTabChangeListener(level -> {

            if (level.code.trim().equalsIgnoreCase("002")) {
                String levelUid = level.uid;
                progressDialog.showMessage("Please wait...");
                // The departments query is keyed by the selected level's uid. The dialog was shown
                // just before sending.
                ApiHelper.sendGetRequest("?action=levels@getLevels&level_uid=" + levelUid, new DepartmentsResponseHandler(RegistrationActivity.this));
                departmentContainer.setVisibility(View.VISIBLE);

            } else {
                if (departmentAdapter != null) {
                    departmentAdapter.departments = new ArrayList<>();
                    departmentAdapter.notifyDataSetChanged();
                }
                department = null;
                departmentContainer.setVisibility(View.GONE);
            }
        });


        registerButton.setOnClickListener(this);

        // fetchUserDetails maps a stored gender of "male" to "01" and anything else to "02". The
        // tab's name, "Male" or "Female", is what gets registered.
        Level genders[] = new Level[] {
                new Level("", "01", "Male"),
                new Level("", "02", "Female"),
        };

        // Each form passes the same string for all three constructor arguments, so whichever field
        // is sent or later matched by selectTab, the value is the same, e.g. "Form 2".
        Level forms[] = new Level[] {
                new Level("Form 1", "Form 1", "Form 1"),
                new Level("Form 2", "Form 2", "Form 2"),
                new Level("Form 3", "Form 3", "Form 3"),
        };

        formSelector.setTabSelectModels(forms).initializeComponent();


        // Only the levels need a request. The form and gender tabs are built from the local
        // arrays.
        progressDialog.showMessage("Please wait...");
        ApiHelper.sendGetRequest("?action=levels@getLevels", new LevelsResponseHandler(this));


        genderSelector.setTabSelectModels(genders).initializeComponent();

        // Prefill from the Firebase account. The email field is locked only when the account has a
        // non-empty email, and a null email lands in the catch and stays editable.
        if (user != null) {
            fullNameInput.setText(user.getDisplayName());
            emailInput.setText(user.getEmail());
            try {
                if (!user.getEmail().isEmpty()) {
                    emailInput.setEnabled(false);
                }

            } catch (NullPointerException e) {e.printStackTrace();}
        }
    }


    /**
     * Checks run in a fixed order, and only the first failure is shown. For example, an empty
     * phone with a school chosen shows "Enter phone number" even when no level is picked.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.register) {

            // The country check reads the stored country uid, so a country held only in the field
            // does not satisfy it.
            if (user == null || sessionManager.getCountryUid().trim().isEmpty()) {
                ApiHelper.showMessage(this, "Error");
            } else if (fullNameInput.getText().toString().trim().isEmpty()) {
                ApiHelper.showMessage(this, "Fill all the forms");

            } else if (phoneInput.getText().toString().trim().equals("")) {
                ApiHelper.showMessage(this, "Enter phone number");

            } else if (school == null) {
                ApiHelper.showMessage(this, "Please select your school");

            } else {
                progressDialog.showMessage("Registering...");

                JSONObject mainObject = new JSONObject();

                try {
                    mainObject.put("action", "user@register");
                    JSONObject data_object = new JSONObject();
                    // String concatenation sends a null subscription id as the text "null".
                    data_object.put("one_signal_player_id", "" + oneSignalHelper.getPermissionSubscriptionId());
                    data_object.put("user_name", fullNameInput.getText().toString().trim());
                    data_object.put("user_email", user.getEmail());
                    data_object.put("user_uid", user.getUid());
                    data_object.put("user_country", sessionManager.getCountryUid());
                    data_object.put("phone", phoneInput.getText().toString().trim());
                    // org.json's put with a null value removes the key, so a null imageUrl, or a
                    // null platform on the next line, leaves that key out of the request.
                    data_object.put("image_url", imageUrl);
                    data_object.put("source", platform);
                    data_object.put("level", levelSelector.getSelectedTab().uid);
                    data_object.put("level_code", levelSelector.getSelectedTab().code);
                    data_object.put("gender", genderSelector.getSelectedTab().name);
                    data_object.put("school_name", school.getName().trim());
                    data_object.put("school_nick_name", school.nickName.trim());
                    data_object.put("school_uid", school.uid);
                    data_object.put("form_level_or_grade", formSelector.getSelectedTab().name.trim());
                    data_object.put("user_time_zone", sessionManager.getUserTimezone());
                    // Present only for "002" levels with a picked department.
                    if (department != null) {
                        data_object.put("department_uid", department.uid);
                    }

                    mainObject.put("data", data_object);

                } catch (JSONException e) { e.printStackTrace();
                } catch (NullPointerException e) {
                    // An unselected tab or a school with no name leaves the form incomplete, so
                    // nothing is sent.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ApiHelper.showMessage(this, "Fill all the forms");
                    return;
                }

                // A JSONException is only printed, so the request still goes out with whatever
                // fields were put before it.
                ApiHelper.sendRequest(mainObject, new LoginResponseHandler(RegistrationActivity.this));
            }
        }
    }


    /**
     * Starts from the Firebase photo URL. When the account has more than one provider entry and
     * the sign-in was not Google, the second entry's uid builds a Graph picture URL instead, e.g.
     * platform "Facebook" with two providers uses entry 1. A null photo URL throws before anything
     * loads, leaving imageUrl unchanged.
     */
    public final void loadProfilePicture() {
        try {
            imageUrl = user.getPhotoUrl().toString();
            // Not signed in with Google and a second provider entry exists: use its Facebook picture
            if (!user.getProviderData().isEmpty() && user.getProviderData().size() > 1 && !platform.equals("Google")) {
                imageUrl = "https://graph.facebook.com/" + user.getProviderData().get(1).getUid() + "/picture?type=large";
            }
            // ic_user shows while the picture loads and when it fails.
            Glide.with(RegistrationActivity.this).load(Uri.parse(imageUrl)).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(profilePicture);
        } catch (NullPointerException e) { e.printStackTrace(); }
    }


    /**
     * Asks the server for the signed-in user's saved record and copies it into the form. Both
     * callbacks dismiss the progress dialog, and every path without a server picture falls back to
     * loadProfilePicture. A null user throws before sending, and only the print happens.
     */
    public final void fetchUserDetails() {
        try {
            JSONObject mainObject = new JSONObject();
            mainObject.put("action", "user@getSignInUser");
            JSONObject data_object = new JSONObject();
            data_object.put("user_uid", user.getUid());
            mainObject.put("data", data_object);

            ApiHelper.sendRequest(mainObject, new ApiCallback() {
                @Override public void onFailure(VolleyError e) {
                    progressDialog.dismiss();

                    loadProfilePicture();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    progressDialog.dismiss();

                    try {
                        if (response.has("status") && response.getBoolean("status")) {
                            // This local shadows the Firebase user field inside the callback.
                            JSONObject user = response.getJSONObject("user");
                            // Each getString throws on a missing key and skips the rest. For
                            // example, no "level" leaves gender and the picture unset. Only
                            // "phone" is optional.
                            fullNameInput.setText(user.getString("user_name"));
                            emailInput.setText(user.getString("user_email"));
                            formSelector.selectTab(user.getString("form_level_or_grade"));
                            phoneInput.setText(user.optString("phone", ""));
                            levelSelector.selectTab(user.getString("level"));
                            if (user.getString("gender").equalsIgnoreCase("male")) {
                                genderSelector.selectTab("01");
                            } else {
                                genderSelector.selectTab("02");
                            }

                            // A non-empty server URL wins over the account photo and is also kept
                            // in imageUrl for a later registration.
                            if (!user.getString("image_url").isEmpty()) {
                                imageUrl = user.getString("image_url");
                                Glide.with(RegistrationActivity.this).load(Uri.parse(user.getString("image_url")))
                                        .error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(profilePicture);
                            } else {
                                loadProfilePicture();
                            }
                        } else {
                            loadProfilePicture();
                        }
                    } catch (JSONException e) { e.printStackTrace(); }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        } catch (NullPointerException e) { e.printStackTrace(); }
    }


    /**
     * Static entry point for code that holds the activity, typically a response handler.
     */
    public static void refreshUser(RegistrationActivity activity) {
        activity.fetchUserDetails();
    }


}
