// Stand-in for Google Sign-In (sign-in service, not served): the account comes back in the result intent's extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity a, GoogleSignInOptions o) {
        return new GoogleSignInClient(o.serverClientId);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra("id_token");
        // Without a token, fails as cancelled, status 12501.
        if (token == null) return new Task<>(null, new ApiException(12501));
        return new Task<>(new GoogleSignInAccount(token, data.getStringExtra("email"), data.getStringExtra("display_name")), null);
    }
}
