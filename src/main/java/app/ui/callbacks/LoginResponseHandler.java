/*
 * Reacts to a login response. When the server reports a true status, it stores the returned user
 * object in the session, marks the user logged in and opens MainActivity. The progress dialog is
 * dismissed on every outcome.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.api.ApiCallback;

import com.android.volley.VolleyError;

import com.pelvatro.quizyapp.MainActivity;
import com.pelvatro.quizyapp.activities.RegistrationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements ApiCallback {
    public final RegistrationActivity activity;

    public LoginResponseHandler(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data.has("status") && data.has("data")) {
            try {
                boolean status = data.getBoolean("status");
                if (status) {
                    JSONObject userData = data.getJSONObject("data");
                    activity.sessionManager.setUserData(userData.toString());
                    activity.sessionManager.setLoggedIn();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // These flags, plus the finish call below, keep the registration screen from
                    // being returned to with Back after login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A false status leaves the user on this screen with no message; only the dialog closes.
        activity.progressDialog.dismiss();
    }
}
