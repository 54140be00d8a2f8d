// Stand-in for Firebase Auth (sign-in service, not served): reads the Google id token's claims, unverified.
package com.google.firebase.auth;

import android.util.Base64;
import org.json.JSONObject;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        String sub = idToken, name = null, email = null, picture = null;
        String[] parts = idToken.split("\\.", -1);
        if (parts.length == 3) {
            try {
                JSONObject o = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
                sub = o.optString("sub", idToken);
                name = o.optString("name", null);
                email = o.optString("email", null);
                picture = o.optString("picture", null);
            } catch (Exception e) {
                // not a readable JWT: the token is the uid
            }
        }
        // Uid derives from the sub claim; Firebase assigns its own.
        return new AuthCredential(new FirebaseUser("g-" + sub, name, email, picture, sub)) {
            @Override
            public String getProvider() {
                return "google.com";
            }
        };
    }
}
