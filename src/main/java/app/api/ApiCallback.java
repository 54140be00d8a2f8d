package app.api;

import c.a.b.u;

import org.json.JSONObject;

/**
 * Result of an API call: the parsed JSON on success, or the request error on failure.
 */
public interface ApiCallback {
    void onSuccess(JSONObject response);
    void onFailure(u error);
}
