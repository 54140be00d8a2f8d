// Stand-in for OneSignal (push service, not served): the device's subscription state.
package com.onesignal;

public class OSPermissionSubscriptionState {
    public OSSubscriptionState getSubscriptionStatus() {
        return new OSSubscriptionState();
    }
}
