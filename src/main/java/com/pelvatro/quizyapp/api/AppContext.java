/*
 * The static instance is set only in onCreate, so getAppContext returns null until the platform
 * has created the application; dpToPx is a stateless helper.
 */
package com.pelvatro.quizyapp.api;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

/**
 * The application: gives static access to its context and starts OneSignal.
 */
public class AppContext extends Application {
    public static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OneSignal.startInit(this).init();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Scales by screen density and rounds, e.g. 10 dp at density 2.75 gives 27.5, which rounds to
     * 28 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
