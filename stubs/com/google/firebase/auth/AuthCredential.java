// Stand-in for Firebase Auth (sign-in service, not served): a credential carrying the user it signs in.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final FirebaseUser user;

    AuthCredential(FirebaseUser user) {
        this.user = user;
    }

    public abstract String getProvider();
}
