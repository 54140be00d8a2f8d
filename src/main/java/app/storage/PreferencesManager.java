package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.models.UserProfile;

import com.pelvatro.quizyapp.api.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared Preference  manager, manages Application data persistence.
 * A singleton of PreferencesManager will be available throughout the
 * application life cycle.
 */
public class PreferencesManager {

    /**
     * Both fields are static, so every instance shares the file opened by the first getInstance
     * call.
     */
    public static PreferencesManager instance;
    public static SharedPreferences preferences;

    public PreferencesManager() {
    }

    /**
     * Synchronised so concurrent first calls create a single instance and open the file only once.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager();
            // The application context is not used on this path; the context passed in on the first
            // call is the one that opens the file.
            preferences = context.getSharedPreferences("quizy_pref", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
            // Uses the application context, so this overload works before any activity exists.
            preferences = AppContext.getAppContext().getSharedPreferences("quizy_pref", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Method to set Country Uid Preference
     *
     * @param countryUid of country of residence
     */
    public void setCountryUid(String countryUid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("country_uid_key_pref", countryUid);
        // apply writes to disk asynchronously; reads in this process see the new value at once.
        editor.apply();
    }

    /**
     * Method to set sample answers Preference
     *
     * @param ansData of answer sample {String}
     */
    public void setSampleAnswers(String ansData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sample_answers", ansData);
        editor.apply();
    }

    /**
     * Method to set sample questions Preference
     *
     * @param qData of questions sample {String}
     */
    public void setSampleQuestions(String qData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sample_questions", qData);
        editor.apply();
    }


    /**
     * Method to set user timezone Preference
     *
     * @param userTimezone of {String}
     */
    public void setUserTimezone(String userTimezone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_timezone", userTimezone);
        editor.apply();
    }

    /**
     * Method to decode and retrieve User data from String to UserProfile Object
     *
     * @return UserProfile user profile object or null if there is exception
     */
    public UserProfile getUserData() {
        try {
            UserProfile userProfile;
            String userString;
            userString = preferences.getString("user_data_key", "");

            userProfile = new UserProfile();
            JSONObject userData = new JSONObject(userString);

            // getString throws when a key is absent, so each of these fields is required; one
            // missing key makes the whole result null.
            userProfile.uid = userProfile.userUid = userData.getString("user_uid");
            userProfile.photoUrl = userProfile.profilePictureUrl = userProfile.imageUrl = userData.getString("image_url");
            userProfile.name = userProfile.fullName = userProfile.userName = userProfile.userNick = userData.getString("user_name");
            userProfile.levelCode = userProfile.levelUid = userData.getString("level_code");
            userProfile.gender = userData.getString("gender");
            userProfile.schoolNickName = userProfile.schoolNick = userData.getString("school_nick_name");
            userProfile.schoolFullName = userProfile.schoolName = userData.getString("school_name");
            userProfile.form = userProfile.level = userProfile.levelRow = userData.getString("form_level_or_grade");
            userProfile.platform = userProfile.source = userData.getString("source");

            // Only department_uid and country_info are optional; without them those profile fields
            // are left unset.
            if (userData.has("department_uid")) {
                userProfile.department = userProfile.programUid = userData.getString("department_uid");
            }

            if (userData.has("country_info")) {
                JSONObject countryInfo = userData.getJSONObject("country_info");
                userProfile.countryFlag = countryInfo.getString("COUNTRY_FLAG");
                userProfile.countryUid = countryInfo.getString("COUNTRY_UID");
                userProfile.schoolLocation = userProfile.countryName = countryInfo.getString("COUNTRY_NAME");
            }

            // The credit limit comes from others, keyed by the level code; any code other than 001
            // or 002 is treated as level 003.
            JSONObject others = userData.getJSONObject("others");

            // Example: level_code "002" with others {"level_002": 5} gives SHS and a credit limit
            // of 5.
            if (userProfile.levelUid.equalsIgnoreCase("001")) {
                userProfile.setCreditLimit(others.getInt("level_001"));
                userProfile.levelName = userProfile.levelPost = "JHS";
            } else if (userProfile.levelUid.equalsIgnoreCase("002")) {
                userProfile.setCreditLimit(others.getInt("level_002"));
                userProfile.levelName = userProfile.levelPost = "SHS";
            } else {
                userProfile.setCreditLimit(others.getInt("level_003"));
                userProfile.levelName = userProfile.levelPost = "Tertiary";
            }
            return userProfile;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method to get user timezone
     *
     * @return String
     */
    public String getUserTimezone() {
        return preferences.getString("user_timezone", "");
    }

    /**
     * Method to get Country UID
     *
     * @return String
     */
    public String getCountryUid() {
        return preferences.getString("country_uid_key_pref", "");
    }

    /**
     * method to determind state of background sounds
     *
     * @return boolean
     */
    public boolean isBackgroundSound() {
        // Background sound defaults to on until the user stores a choice.
        return preferences.getBoolean("background_sound", true);
    }

    /**
     * Method to get sample answers data
     *
     * @return String
     */
    public String getSampleAnswers() {
        String ans = "";
        try {
            // Parsing and re-serialising checks that the value is an array; an unset key yields
            // "[]", and a stored value that does not parse yields "".
            ans = preferences.getString("sample_answers", "[]");
            ans = new JSONArray(ans).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * Method to get sample questions data
     *
     * @return String
     */
    public String getSampleQuestions() {
        String s = "";
        try {
            s = preferences.getString("sample_questions", "[]");
            // Same rule as getSampleAnswers: an unset key gives "[]" and a stored value that does
            // not parse gives "".
            s = new JSONArray(s).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Method to get any string from the preference
     *
     * @param key of preference{String}
     * @return String
     */
    public String getString(String key) {
        // An unset key reads as an empty string, never null, so callers cannot tell it apart from
        // a stored "".
        return preferences.getString(key, "");
    }

    /**
     * Method to set State of background music
     *
     * @param on does the ui want background music
     */
    public void setBackgroundSound(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("background_sound", on);
        editor.apply();
    }

    /**
     * Method to clear sample data
     */
    public void clearSamples() {
        SharedPreferences.Editor editor = preferences.edit();
        // Both sample keys are removed in one edit, so they are cleared together.
        editor.remove("sample_questions");
        editor.remove("sample_answers");
        editor.apply();
    }

    /**
     * Method to save any string into the preference
     *
     * @param key    of preference{String}
     * @param string of data{String}
     */
    public void setString(String key, String string) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, string);
        editor.apply();
    }

    /**
     * Method to mark the session as logged in
     */
    public void setLoggedIn() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logged_in", true);
        editor.apply();
    }

    /**
     * Method to set UserData Preference
     *
     * @param user user data as a JSON {String}
     */
    public void setUserData(String user) {
        // Stored as raw text; getUserData checks the shape only when it is read.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_data_key", user);
        editor.apply();
    }
}
