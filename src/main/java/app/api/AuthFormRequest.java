/*
 * A Volley JSON object request that sends a form-encoded Content-Type and an Authorization header
 * built from values in preferences.
 */
package app.api;

import app.storage.PreferencesManager;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthFormRequest extends JsonObjectRequest {
    public final PreferencesManager prefs;

    public AuthFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener, PreferencesManager preferencesManager) {
        super(method, url, jsonRequest, listener, errorListener);
        this.prefs = preferencesManager;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so the header carries whatever token is stored when the
        // request is sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The stored type and token are joined by one space, so "Bearer" and "abc" give "Bearer
        // abc". Missing keys read as "", which leaves just the space.
        headers.put("Authorization", prefs.getString("authentication_type_key") + ' ' + prefs.getString("authentication_token"));
        return headers;
    }

}
