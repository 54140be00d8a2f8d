package com.pelvatro.quizyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app from the launcher activity its manifest names, follows
 * the screens it hands on to, and prints the screen that shows and its visible texts (also written to
 * target/app-start.txt).
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Each activity that finishes during its own start has its successor started in turn. The
        // loop stops at the first one that stays open, or at a finish that started nothing.
        while (intent != null) {
            activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            intent = activity.isFinishing() ? nextStarted(activity) : null;
        }
        // The screen is read from the last activity started, not the launcher one.
        String screen = "Screen: " + activity.getClass().getSimpleName() + "\nTexts: " + texts(activity.getWindow().getDecorView());
        System.out.println(screen);
        try (FileWriter out = new FileWriter("target/app-start.txt")) {
            out.write(screen + "\n");
        }
    }
}
