// Stand-in for Firebase Auth (sign-in service, not served): a sign-in result.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
