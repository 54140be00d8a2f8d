// Stand-in for Google Sign-In (sign-in service, not served): builds the sign-in intent, which nothing answers here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final String serverClientId;

    GoogleSignInClient(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("server_client_id", serverClientId);
    }
}
