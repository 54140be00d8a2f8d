package app.api;

import app.storage.PreferencesManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * String-response request that posts the stored user's uid as a form field; it sends no
 * Authorization header.
 */
public final class UsernameRequest extends StringRequest {
    public final PreferencesManager prefs;

    public UsernameRequest(int method, String url, Response.Listener<String> listener,
                    Response.ErrorListener errorListener, PreferencesManager preferencesManager) {
        super(method, url, listener, errorListener);
        this.prefs = preferencesManager;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    /**
     * Form parameters: the stored user's uid, or an empty string when no user is stored
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // getUserData parses the stored JSON again on each call, so this reads it twice; a missing
        // or malformed profile sends an empty username.
        params.put("username", prefs.getUserData() != null ? prefs.getUserData().userUid : "");
        return params;
    }
    /**
     * Body content type; keep it matching the Content-Type header set in getHeaders().
     */
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
