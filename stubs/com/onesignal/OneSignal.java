// Stand-in for OneSignal (push service, not served): init records the context; no device registers.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Context context;

    public static Builder startInit(Context c) {
        return new Builder(c);
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return context == null ? null : new OSPermissionSubscriptionState();
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void init() {
            OneSignal.context = context;
        }
    }
}
