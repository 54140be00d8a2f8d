// Stand-in for Firebase Auth (sign-in service, not served): the opaque Facebook token is the provider uid.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(new FirebaseUser("fb-" + accessToken, null, null, null, accessToken)) {
            @Override
            public String getProvider() {
                return "facebook.com";
            }
        };
    }
}
