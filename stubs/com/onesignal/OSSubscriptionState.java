// Stand-in for OneSignal (push service, not served): no device registers here, so there is no user id.
package com.onesignal;

public class OSSubscriptionState {
    public String getUserId() {
        return null;
    }
}
