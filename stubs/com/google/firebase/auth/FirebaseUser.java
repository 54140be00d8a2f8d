// Stand-in for Firebase Auth (sign-in service, not served): the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;
import java.util.Arrays;
import java.util.List;

public class FirebaseUser {
    private final String uid, name, email, photo, providerUid;

    FirebaseUser(String uid, String name, String email, String photo, String providerUid) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.photo = photo;
        this.providerUid = providerUid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo == null ? null : Uri.parse(photo);
    }

    /** Index 0 the "firebase" entry, index 1 the provider's. */
    public List<? extends UserInfo> getProviderData() {
        return Arrays.<UserInfo>asList(() -> uid, () -> providerUid);
    }
}
