package com.pelvatro.quizyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.NetworkManager;
import app.requests.ApiHelper;
import app.storage.PreferencesManager;

import backend.BackendServer;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: a fresh backend stand-in on 127.0.0.1 and a clean session per test, and helpers to
 * wait for replies on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static BackendServer backend;

    @Before
    public void resetSession() {
        // The field is static, so the previous test's server still holds port 18089 until it is
        // stopped here.
        if (backend != null) backend.stop();
        backend = BackendServer.start(18089);
        // Some tests raise this static value, so every test starts again from 9.
        BackendServer.versionCode = 9;
        // These singletons outlive a test. Clearing them makes getInstance build new ones on this
        // test's application. The old request queue is stopped first so its threads stop handling
        // requests.
        PreferencesManager.instance = null;
        if (NetworkManager.instance != null) NetworkManager.requestQueue.stop();
        NetworkManager.instance = null;
        FirebaseAuth.getInstance().signOut();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // This is a wall-clock deadline, because idling the paused looper never moves real time.
        // The sleep gives background threads time to post their replies to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling comes before the check so that replies already posted are handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void advance(long millis) {
        // The paused looper's clock moves forward, so delayed posts due within the time run here.
        // For example, 700 ms shows the head-on start button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A Google id token (unsigned JWT) as the sign-in stand-in reads it. */
    public static String googleToken(String sub, String name, String email) {
        // The values are inserted without JSON escaping, so they must contain no quote or
        // backslash.
        String claims = "{\"sub\":\"" + sub + "\",\"name\":\"" + name + "\",\"email\":\"" + email + "\"}";
        // The encoding is URL-safe, unwrapped and unpadded, as JWT segments are. The first and
        // last segments are fixed; only the claims vary.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "e30." + Base64.encodeToString(claims.getBytes(), flags) + ".sig";
    }

    public static void signIn(String sub, String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(googleToken(sub, name, sub + "@mail.test"), null));
    }

    /** Posts an action to the backend and returns its reply. */
    public static JSONObject post(String action, JSONObject data) throws Exception {
        // A one-element array lets the anonymous callback hand back the reply, since it can only
        // capture effectively final locals.
        JSONObject[] reply = new JSONObject[1];
        ApiHelper.sendRequest(new JSONObject().put("action", action).put("data", data), new app.api.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(com.android.volley.VolleyError error) {
                // A failed request ends the test with the error, raised on the main looper while
                // waitFor idles it, rather than as a timeout.
                throw new AssertionError(error);
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs in and registers a student in Ghana's SHS, storing the reply as the app's user, as registration does. */
    public static JSONObject register(String sub, String name) throws Exception {
        signIn(sub, name);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        JSONObject data = post("user@register", new JSONObject().put("user_uid", uid).put("user_name", name)
                .put("user_email", sub + "@mail.test").put("user_country", "GH").put("phone", "0244000000")
                .put("image_url", "").put("source", "Google").put("level", "LV002").put("level_code", "002")
                .put("gender", "Male").put("school_name", "Prempeh College").put("school_nick_name", "PREMPEH")
                .put("school_uid", "SCH03").put("form_level_or_grade", "Form 2").put("department_uid", "DEP01"))
                .getJSONObject("data");
        // The reply is stored as registration stores it, so screens started afterwards find a
        // registered user in country "GH".
        PreferencesManager.getInstance().setUserData(data.toString());
        PreferencesManager.getInstance().setCountryUid("GH");
        return data;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible. The idle then runs whatever those steps
        // posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the shown TextViews (buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree. Empty texts are skipped, and buttons
        // count because they are TextViews.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
