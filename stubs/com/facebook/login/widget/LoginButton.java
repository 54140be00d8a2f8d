// Stand-in for the Facebook SDK (sign-in service, not served): asks for a login through an activity result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import java.util.List;

public class LoginButton extends Button {
    private static final int REQUEST_CODE = 64206;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the permission list, unlike the Facebook SDK, where it sets the read
     * permissions that the login asks for.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager cm, FacebookCallback<LoginResult> cb) {
        ((CallbackManagerImpl) cm).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) cb.onCancel();
            else if (resultCode == Activity.RESULT_OK && token != null) cb.onSuccess(new LoginResult(new AccessToken(token)));
            else cb.onError(new FacebookException("no access token"));
            return true;
        });
    }

    @Override
    public boolean performClick() {
        ((Activity) getContext()).startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
        return super.performClick();
    }
}
