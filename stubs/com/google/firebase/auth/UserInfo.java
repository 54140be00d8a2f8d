// Stand-in for Firebase Auth (sign-in service, not served): one identity of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();
}
