// Stand-in for Firebase Auth (sign-in service, not served): signs in locally from a credential.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential c) {
        // Signs in at once; the user is not persisted.
        FirebaseUser u = user = c.user;
        return new Task<>(() -> u, null);
    }

    public void signOut() {
        user = null;
    }
}
