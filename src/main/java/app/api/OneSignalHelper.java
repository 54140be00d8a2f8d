package app.api;

import c.f.l1;
import c.f.x1;

public class OneSignalHelper {
    /**
     * Requires OneSignal to be initialised first; without that, the ERROR branch runs and state
     * stays null.
     */
    public String getPermissionSubscriptionId(){
        l1 state = null;
        if(!x1.c("getPermissionSubscriptionState()")) {
            if (x1.c_4 == null)
                x1.a(x1.m.ERROR, "OneSignal.init has not been called. Could not get OSPermissionSubscriptionState", null);
            else {
                state = new l1();
                state.a = x1.c(x1.c_4);
                state.b = x1.b(x1.c_4);
                state.c = x1.a(x1.c_4);
            }
        }
        // Returns a value read from the first part of the subscription state.
        return state.a.b();
    }
}
