package app.api;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

public class OneSignalHelper {
    /**
     * Requires OneSignal to be initialised first; without that, state stays null.
     */
    public String getPermissionSubscriptionId(){
        OSPermissionSubscriptionState state = OneSignal.getPermissionSubscriptionState();
        // Returns the user id of the subscription status.
        return state.getSubscriptionStatus().getUserId();
    }
}
