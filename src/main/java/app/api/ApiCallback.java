/*
 * Receives a Volley request's outcome: the parsed JSON object on success, or the VolleyError.
 */
package app.api;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject response);
    void onFailure(VolleyError error);
}
