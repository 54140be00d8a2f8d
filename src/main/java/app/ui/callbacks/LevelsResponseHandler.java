/*
 * Turns the levels response into a Level array for the registration screen's level selector, then
 * asks the activity for user details. On a failed request it calls the activity's static
 * refreshUser instead.
 */
package app.ui.callbacks;

import app.api.ApiCallback;
import app.models.Level;

import com.android.volley.VolleyError;

import com.pelvatro.quizyapp.activities.RegistrationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelsResponseHandler implements ApiCallback {
    public final RegistrationActivity activity;

    public LevelsResponseHandler(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        RegistrationActivity.refreshUser(activity);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // Stays null when the data key is absent. After a JSON error mid-loop, the array keeps
        // null slots for unparsed entries. Either way it is still passed to the selector.
        Level levels[] = null;
        if (data.has("data")) {
            try {
                JSONArray arr = data.getJSONArray("data");
                levels = new Level[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject level = arr.getJSONObject(i);
                    levels[i] = new Level(level.getString("level_code"), level.getString("level_uid"), level.getString("level_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.levelSelector.setTabSelectModels(levels).initializeComponent();
        activity.fetchUserDetails();
    }
}
