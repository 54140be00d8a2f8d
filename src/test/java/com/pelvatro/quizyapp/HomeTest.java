package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Subject;
import app.models.UserProfile;
import app.screens.ChallengesFragment;
import app.screens.JHSHomeFragment;
import app.screens.NotificationsFragment;
import app.screens.PlaceholderFragment;
import app.screens.ShsHomeFragment;
import app.storage.PreferencesManager;

import backend.BackendServer;

import com.google.android.material.navigation.NavigationView;
import com.pelvatro.quizyapp.activities.AppUpdateActivity;
import com.pelvatro.quizyapp.activities.ChooseOpponent;
import com.pelvatro.quizyapp.activities.NotificationsActivity;
import com.pelvatro.quizyapp.activities.ProfileActivity;
import com.pelvatro.quizyapp.activities.RegistrationActivity;
import com.pelvatro.quizyapp.activities.SettingsActivity;
import com.pelvatro.quizyapp.components.CourseGroup;
import com.pelvatro.quizyapp.components.adapters.CourseGroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppTest {

    static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The names of the subjects the course group lists, once loaded. */
    static List<String> subjects(Fragment home, int group) {
        RecyclerView list = ((CourseGroup) home.getView().findViewById(group)).recyclerView;
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (Subject subject : ((CourseGroupAdapter) list.getAdapter()).subjects) names.add(subject.name);
        return names;
    }

    /** Plays a whole challenge through the backend: the challenger answers all right, the opponent all wrong. */
    static void playGame(String from, String to) throws Exception {
        String uid = post("challenge@startChallenge", new JSONObject().put("user_uid", from).put("opponent_uid", to)
                .put("subject_uid", "SUB06")).getJSONObject("data").getString("challenge_uid");
        for (String user : new String[]{from, to}) {
            JSONObject data = new JSONObject().put("challenge_uid", uid).put("user_uid", user);
            for (JSONObject r = post("questions@getQuestion", data); r.getJSONArray("data").length() > 0; r = post("questions@getQuestion", data)) {
                data.put("answer", new JSONObject().put("question_uid", r.getJSONArray("data").getJSONObject(0).getString("question_uid"))
                        .put("result", user.equals(from)));
            }
        }
    }

    @Test
    public void homeShowsProfileBadgeStatisticsUpdatePromptAndNavigates() throws Exception {
        String me = register("home1", "Esi Home").getString("user_uid");
        playGame(me, "demo-kwame");
        post("challenge@startChallenge", new JSONObject().put("user_uid", "demo-ama").put("opponent_uid", me).put("subject_uid", "SUB07"));
        BackendServer.versionCode = 10;

        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(home(main) instanceof ShsHomeFragment);
        assertEquals("SHS Home", main.getTitle());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(Arrays.asList("Esi Home", "Prempeh College", "PREMPEH, Ghana"), texts(header));

        waitFor(() -> main.notificationBadge.isShown());
        assertEquals("1", main.notificationBadge.getText().toString());
        waitFor(() -> main.userInfoView.total.getText().toString().equals("1") && main.userInfoView.wins.getText().toString().equals("1"));
        assertEquals("0", main.userInfoView.loses.getText().toString());
        Intent update = nextStarted(main);
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("Faster challenges and new questions.", update.getStringExtra("message"));

        BackendServer.versionCode = 9;
        main.findViewById(R.id.nav_challenges).performClick();
        waitFor(() -> home(main) instanceof ChallengesFragment);
        assertEquals("Challenges", main.getTitle());
        main.findViewById(R.id.nav_notification).performClick();
        waitFor(() -> home(main) instanceof NotificationsFragment);
        assertEquals("Notifications", main.getTitle());
        main.findViewById(R.id.nav_home).performClick();
        waitFor(() -> home(main) instanceof ShsHomeFragment);
        assertNull(nextStarted(main));

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_notification, 0);
        assertEquals(NotificationsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).clickMenuItem(R.id.profile);
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void jhsHomeListsEachGroupAndASubjectOpensChooseOpponent() throws Exception {
        PreferencesManager.getInstance().setUserData(register("home2", "Yaw Jhs").put("level_code", "001").toString());
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = home(main);
        assertEquals(Arrays.asList("Mathematics", "English Language", "Integrated Science"), subjects(home, R.id.core_subject));
        assertEquals(Arrays.asList("ICT"), subjects(home, R.id.electives));
        assertEquals(Arrays.asList("French"), subjects(home, R.id.languages));
        assertTrue(texts(home.getView()).containsAll(Arrays.asList("Core Subject", "Electives", "Languages")));

        ((CourseGroup) home.getView().findViewById(R.id.core_subject)).recyclerView.getChildAt(1).performClick();
        Intent next = nextStarted(main);
        assertEquals(ChooseOpponent.class.getName(), next.getComponent().getClassName());
        assertEquals("SUB02", ((Subject) next.getParcelableExtra("subject")).uid);
    }

    @Test
    public void withoutAStoredUserASubjectOpensRegistration() {
        signIn("home3", "Kofi New");
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = home(main);
        assertEquals(Arrays.asList("Mathematics", "English Language", "Integrated Science", "Core Mathematics", "English Language",
                "Social Studies"), subjects(home, R.id.core_subject));
        ((CourseGroup) home.getView().findViewById(R.id.core_subject)).recyclerView.getChildAt(0).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void shsHomeListsEachGroupAndAsksForTheMissingDepartment() throws Exception {
        JSONObject user = register("home4", "Abena Shs");
        user.remove("department_uid");
        PreferencesManager.getInstance().setUserData(user.toString());
        MainActivity main = start(MainActivity.class, new Intent());
        ShsHomeFragment home = (ShsHomeFragment) home(main);
        assertEquals(Arrays.asList("Core Mathematics", "English Language", "Social Studies"), subjects(home, R.id.core_subject));
        assertEquals(Arrays.asList("Financial Accounting", "Economics"), subjects(home, R.id.business_electives));
        assertEquals(Arrays.asList("General Agriculture"), subjects(home, R.id.agriculture_electives));
        assertEquals(Arrays.asList("History", "Geography"), subjects(home, R.id.general_arts_electives));
        assertEquals(Arrays.asList("Physics", "Chemistry", "Biology"), subjects(home, R.id.pure_science));
        assertEquals(Arrays.asList("Food and Nutrition"), subjects(home, R.id.home_economics_electives));
        assertEquals(Arrays.asList("Technical Drawing"), subjects(home, R.id.technical));

        assertTrue(home.takeDepartmentDialog.getDialog().isShowing());
        home.takeDepartmentDialog.getDialog().findViewById(R.id.button_ok).performClick();
        Intent next = nextStarted(main);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Google", next.getStringExtra("platform_key"));
        assertTrue(next.getBooleanExtra("button_text", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFragmentAndTitleFollowTheStoredLevelCode() throws Exception {
        JSONObject user = register("home5", "Ato Rules");
        MainActivity main = start(MainActivity.class, new Intent());
        String[][] cases = {{"001", "JHSHomeFragment", "JHS Home"}, {" 002 ", "ShsHomeFragment", "SHS Home"},
                {"003", "PlaceholderFragment", "SHS Home"}};
        for (String[] c : cases) {
            PreferencesManager.getInstance().setUserData(user.put("level_code", c[0]).toString());
            assertEquals(c[1], main.createHomeFragment().getClass().getSimpleName());
            assertEquals(c[2], main.getTitle());
        }
        main.sessionManager = PreferencesManager.instance = new PreferencesManager() {
            @Override
            public UserProfile getUserData() {
                return new UserProfile();
            }
        };
        assertTrue(main.createHomeFragment() instanceof ShsHomeFragment);
        assertEquals("SHS Home", main.getTitle());
        PreferencesManager.instance = null;
        main.sessionManager = PreferencesManager.getInstance();
        main.sessionManager.setUserData("");
        assertTrue(main.createHomeFragment() instanceof JHSHomeFragment);
        assertEquals("JHS Home", main.getTitle());
    }

    @Test
    public void badgeHidesAtZeroAndOnlyAVersionAbove9Prompts() throws Exception {
        register("home6", "Efua Rules");
        MainActivity main = start(MainActivity.class, new Intent());
        main.onSuccess(new JSONObject().put("number_of_notifications", 2).put("version_code", 9));
        assertEquals("2", main.notificationBadge.getText().toString());
        assertTrue(main.notificationBadge.isShown());
        assertNull(nextStarted(main));
        main.onSuccess(new JSONObject().put("number_of_notifications", 0).put("version_code", 10).put("whats_new", "New"));
        assertFalse(main.notificationBadge.isShown());
        assertEquals("New", nextStarted(main).getStringExtra("message"));
    }
}
