package app.api;

import app.storage.PreferencesManager;

import c.a.b.q;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Like AuthJsonRequest, but it declares a form-encoded content type while still passing a
 * JSONObject body to the parent.
 */
public final class AuthFormRequest extends c.a.b.w.h {
    public final PreferencesManager prefs;

    public AuthFormRequest(int method, String url, JSONObject jsonRequest, q.b_2<JSONObject> listener,
                    q.a_2 errorListener, PreferencesManager preferencesManager) {
        super(method, url, jsonRequest, listener, errorListener);
        this.prefs = preferencesManager;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> d() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Same header rule as the JSON variant: stored type, a space, then the token, each empty
        // when unset.
        headers.put("Authorization", prefs.getString("authentication_type_key") + ' ' + prefs.getString("authentication_token"));
        return headers;
    }

}
