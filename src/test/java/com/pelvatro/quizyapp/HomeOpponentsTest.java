/*
 * Drives the home screens, opponent choosing, student search and head-on screens against the test
 * backend. Static helpers build fixtures: playGame plays a full challenge, student registers extra
 * users, maths builds the SUB06 subject and headOn starts the head-on screen. Each test starts an
 * activity and acts through clicks or direct calls. It then reads the next started intent to see
 * where navigation went, polling with waitFor wherever a list or view fills asynchronously. Some
 * tests change shared state such as BackendServer.versionCode, stored user data or the
 * PreferencesManager singleton, so the order of steps inside a test matters.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Challenge;
import app.models.Opponent2;
import app.models.Subject;
import app.models.UserProfile;
import app.screens.ChallengesFragment;
import app.screens.JHSHomeFragment;
import app.screens.NotificationsFragment;
import app.screens.ShsHomeFragment;
import app.storage.PreferencesManager;

import backend.BackendServer;

import com.google.android.material.navigation.NavigationView;
import com.pelvatro.quizyapp.activities.ChooseOpponent;
import com.pelvatro.quizyapp.activities.CountryPicker;
import com.pelvatro.quizyapp.activities.HeadOnActivity;
import com.pelvatro.quizyapp.activities.NotificationsActivity;
import com.pelvatro.quizyapp.activities.ProfileActivity;
import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.activities.RegistrationActivity;
import com.pelvatro.quizyapp.activities.SchoolsPicker;
import com.pelvatro.quizyapp.activities.SearchStudentActivity;
import com.pelvatro.quizyapp.activities.SettingsActivity;
import com.pelvatro.quizyapp.components.CourseGroup;
import com.pelvatro.quizyapp.components.Opponents;
import com.pelvatro.quizyapp.components.adapters.CourseGroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeOpponentsTest extends AppTest {

    static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static RecyclerView group(Fragment home, int id) {
        // Each course group on a home screen wraps a RecyclerView; the id picks the group.
        return ((CourseGroup) home.getView().findViewById(id)).recyclerView;
    }

    /** The names of the subjects the course groups list, once loaded. */
    static String subjects(Fragment home, int... groups) {
        String names = "";
        for (int id : groups) {
            RecyclerView list = group(home, id);
            // A laid-out row shows the group's adapter has loaded, so its subjects can be read.
            // Each name is followed by a semicolon, so several groups compare as one string.
            waitFor(() -> list.getChildCount() > 0);
            for (Subject subject : ((CourseGroupAdapter) list.getAdapter()).subjects) names += subject.name + ";";
        }
        return names;
    }

    /** Plays a whole challenge through the backend: the challenger answers all right, the opponent all wrong. */
    static void playGame(String from, String to) throws Exception {
        String uid = post("challenge@startChallenge", new JSONObject().put("user_uid", from).put("opponent_uid", to)
                .put("subject_uid", "SUB06")).getJSONObject("data").getString("challenge_uid");
        for (String user : new String[]{from, to}) {
            JSONObject data = new JSONObject().put("challenge_uid", uid).put("user_uid", user);
            // Keeps requesting until the data array comes back empty. Each request carries the
            // answer to the previous question, so the last answer goes with the request that
            // returns nothing. The result is true only when user is the challenger.
            for (JSONObject r = post("questions@getQuestion", data); r.getJSONArray("data").length() > 0; r = post("questions@getQuestion", data)) {
                data.put("answer", new JSONObject().put("question_uid", r.getJSONArray("data").getJSONObject(0).getString("question_uid"))
                        .put("result", user.equals(from)));
            }
        }
    }

    static Subject maths() {
        // Matches the SUB06 subject used in the backend calls, so intents built from it agree with
        // challenges the backend creates.
        Subject subject = new Subject();
        subject.uid = "SUB06";
        subject.name = "Core Mathematics";
        subject.levelUid = "LV002";
        subject.isCoreSubject = true;
        return subject;
    }

    static void student(String uid, String name, String country, String school) throws Exception {
        // Registers another level 002 student straight through the backend. This gives the
        // opponent lists extra names by country and school nickname.
        post("user@register", new JSONObject().put("user_uid", uid).put("user_name", name).put("user_country", country)
                .put("level_code", "002").put("school_nick_name", school));
    }

    /** The names the list shows once its latest request is answered; null for an ad slot. */
    static List<String> listed(Opponents list) {
        // Requires the opponents adapter to be installed and refreshing to have stopped. An empty
        // list is then a finished result rather than a load still in progress.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() == list.opponentsAdapter && !list.swipeRefreshLayout.isRefreshing());
        List<String> names = new ArrayList<>();
        for (Opponent2 opponent : list.opponentsAdapter.users) names.add(opponent.name);
        return names;
    }

    static Opponent2 opponent(Intent intent) {
        return intent.getParcelableExtra("opponent_key");
    }

    /** Hands the picker's result back to the activity that started it. */
    static void handBack(Activity from, Intent request, Activity picker) {
        // The test starts pickers by hand rather than letting the platform return. This reads the
        // picker's result code and intent and delivers them to the caller as if the picker had
        // finished.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static HeadOnActivity headOn(String opponentUid, String name) {
        // The opponent's school is PREMPEH, and an empty Challenge is passed as challenge_key. One
        // test copies this intent and removes that extra.
        Opponent2 opponent = new Opponent2();
        opponent.uid = opponentUid;
        opponent.name = name;
        opponent.schoolNickname = "PREMPEH";
        Intent intent = new Intent().putExtra("opponent_key", opponent).putExtra("subject_key", maths())
                .putExtra("challenge_key", new Challenge());
        return start(HeadOnActivity.class, intent);
    }

    @Test
    public void homeShowsProfileBadgeStatisticsUpdatePromptAndNavigates() throws Exception {
        String me = register("home1", "Esi Home").getString("user_uid");
        // The won game and the challenge from demo-ama set up the statistics and the badge of 1
        // checked below.
        playGame(me, "demo-kwame");
        post("challenge@startChallenge", new JSONObject().put("user_uid", "demo-ama").put("opponent_uid", me).put("subject_uid", "SUB07"));
        // With versionCode 10, starting home opens an activity carrying the update message. After
        // it is set to 9, returning home starts nothing.
        BackendServer.versionCode = 10;

        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(home(main) instanceof ShsHomeFragment);
        assertEquals("SHS Home", main.getTitle());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(Arrays.asList("Esi Home", "Prempeh College", "PREMPEH, Ghana"), texts(header));

        waitFor(() -> main.notificationBadge.isShown());
        assertEquals("1", main.notificationBadge.getText().toString());
        waitFor(() -> main.userInfoView.total.getText().toString().equals("1") && main.userInfoView.wins.getText().toString().equals("1"));
        assertEquals("0", main.userInfoView.losses.getText().toString());
        // The text does not change at once: after a full second it still reads 1, and only later
        // reads 3. The test therefore polls instead of asserting straight away.
        main.userInfoView.setStatistics(new JSONObject().put("total_plays", 3).put("num_drew", 0).put("num_won", 0).put("num_loss", 0));
        Thread.sleep(1000);
        assertEquals("1", main.userInfoView.total.getText().toString());
        waitFor(() -> main.userInfoView.total.getText().toString().equals("3"));
        assertEquals("Faster challenges and new questions.", nextStarted(main).getStringExtra("message"));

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

        // Drawer items open separate activities rather than swapping tabs, and share builds a
        // chooser intent.
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_notification, 0);
        assertEquals(NotificationsActivity.class.getName(), target(nextStarted(main)));
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), target(nextStarted(main)));
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main).getAction());
        shadowOf(main).clickMenuItem(R.id.profile);
        assertEquals(ProfileActivity.class.getName(), target(nextStarted(main)));
    }

    @Test
    public void jhsHomeListsEachGroupAndASubjectOpensChooseOpponent() throws Exception {
        // Setting level_code to 001 in the stored user selects the JHS home.
        PreferencesManager.getInstance().setUserData(register("home2", "Yaw Jhs").put("level_code", "001").toString());
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = home(main);
        assertEquals("Mathematics;English Language;Integrated Science;ICT;French;",
                subjects(home, R.id.core_subject, R.id.electives, R.id.languages));
        assertEquals(View.GONE, home.getView().findViewById(R.id.template_ad).getVisibility());

        // The second core subject row is SUB02, and tapping it opens ChooseOpponent with that
        // subject.
        group(home, R.id.core_subject).getChildAt(1).performClick();
        Intent next = nextStarted(main);
        assertEquals(ChooseOpponent.class.getName(), target(next));
        assertEquals("SUB02", ((Subject) next.getParcelableExtra("subject")).uid);
        // Pressing back on the home screen finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAStoredUserASubjectOpensRegistration() {
        // signIn without register leaves no stored profile, so a subject tap leads to registration
        // instead of opponent choosing.
        signIn("home3", "Kofi New");
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = home(main);
        subjects(home, R.id.core_subject);
        group(home, R.id.core_subject).getChildAt(0).performClick();
        assertEquals(RegistrationActivity.class.getName(), target(nextStarted(main)));
    }

    @Test
    public void shsHomeListsEachGroupAndAsksForTheMissingDepartment() throws Exception {
        JSONObject user = register("home4", "Abena Shs");
        // Removing department_uid makes the SHS home show the department dialog. Its OK button
        // opens registration with platform Google and the button_text flag set, and finishes main.
        user.remove("department_uid");
        PreferencesManager.getInstance().setUserData(user.toString());
        MainActivity main = start(MainActivity.class, new Intent());
        ShsHomeFragment home = (ShsHomeFragment) home(main);
        assertEquals("Core Mathematics;English Language;Social Studies;Financial Accounting;Economics;General Agriculture;"
                + "History;Geography;Physics;Chemistry;Biology;Food and Nutrition;Technical Drawing;", subjects(home, R.id.core_subject,
                R.id.business_electives, R.id.agriculture_electives, R.id.general_arts_electives, R.id.pure_science,
                R.id.home_economics_electives, R.id.technical));

        assertTrue(home.takeDepartmentDialog.getDialog().isShowing());
        home.takeDepartmentDialog.getDialog().findViewById(R.id.button_ok).performClick();
        Intent next = nextStarted(main);
        assertEquals(RegistrationActivity.class.getName(), target(next));
        assertEquals("Google", next.getStringExtra("platform_key"));
        assertTrue(next.getBooleanExtra("button_text", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void chooseOpponentSuggestsOpponentsAndLeadsOn() throws Exception {
        register("opp1", "Kojo Chooser");
        for (int i = 1; i <= 4; i++) student("opp1-" + i, "Student " + i, "GH", "WESLEY");
        ChooseOpponent choose = start(ChooseOpponent.class, new Intent().putExtra("subject", maths()));
        // Other tests' students stay registered: the seeded ones come first, an ad slot follows every fifth.
        List<String> listed = listed(choose.opponents);
        assertEquals(Arrays.asList("Kwame Mensah", "Ama Owusu"), listed.subList(0, 2));
        assertEquals(null, listed.get(5));

        // The first row is demo-kwame, so the head-on intent carries that opponent and the chosen
        // subject.
        choose.opponents.getChildAt(0).performClick();
        Intent headOn = nextStarted(choose);
        assertEquals(HeadOnActivity.class.getName(), target(headOn));
        assertEquals("demo-kwame", opponent(headOn).uid);
        assertEquals("SUB06", ((Subject) headOn.getParcelableExtra("subject_key")).uid);

        choose.findViewById(R.id.search_student).performClick();
        Intent search = nextStarted(choose);
        assertEquals(SearchStudentActivity.class.getName(), target(search));
        assertEquals("SUB06", ((Subject) search.getParcelableExtra("SUBJECT_KEY")).uid);
    }

    @Test
    public void chooseOpponentWithoutASubjectGoesHome() {
        ChooseOpponent choose = start(ChooseOpponent.class, new Intent());
        // Without a subject extra, the screen redirects to MainActivity and finishes.
        assertEquals(MainActivity.class.getName(), target(nextStarted(choose)));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void searchStudentPicksCountryAndSchoolAndSearchesByName() throws Exception {
        register("opp3", "Adwoa Seeker");
        student("opp3-ng1", "Tunde Bello", "NG", "KC");
        student("opp3-ng2", "Ngozi Eze", "NG", "KC");
        SearchStudentActivity search = start(SearchStudentActivity.class, new Intent().putExtra("SUBJECT_KEY", maths()));
        // The fields start from the stored user's country and school, and the first result is the
        // seeded Kwame Mensah.
        assertEquals("Ghana", search.chooseCountryField.getText().toString());
        assertEquals("PREMPEH", search.chooseSchoolField.getText().toString());
        assertEquals("Kwame Mensah", listed(search.opponentsList).get(0));
        assertTrue(search.opponentsList.service.awaitTermination(5, TimeUnit.SECONDS));

        search.chooseCountryField.performClick();
        // Pickers are started for a result. The test starts each picker itself from the recorded
        // request and hands the result back.
        Intent request = shadowOf(search).getNextStartedActivityForResult().intent;
        CountryPicker countries = start(CountryPicker.class, request);
        waitFor(() -> countries.countriesRecyclerView.getChildCount() == 3);
        // Row 1 of the three countries is Nigeria. Changing the country clears the school, so a
        // search then only shows a toast.
        countries.countriesRecyclerView.getChildAt(1).performClick();
        handBack(search, request, countries);
        assertEquals("Nigeria", search.chooseCountryField.getText().toString());
        assertEquals("", search.chooseSchoolField.getText().toString());
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Select country and school", ShadowToast.getTextOfLatestToast());

        search.chooseSchoolField.performClick();
        request = shadowOf(search).getNextStartedActivityForResult().intent;
        SchoolsPicker schools = start(SchoolsPicker.class, request);
        waitFor(() -> schools.schoolsView.getChildCount() == 2);
        schools.schoolsView.getChildAt(0).performClick();
        // The school picker finishes with result code 2 and school KC, after which the list holds
        // both Nigerian students.
        assertEquals(2, shadowOf(schools).getResultCode());
        handBack(search, request, schools);
        assertEquals("KC", search.chooseSchoolField.getText().toString());
        assertTrue(listed(search.opponentsList).containsAll(Arrays.asList("Tunde Bello", "Ngozi Eze")));

        // A lower-case query matches the capitalised name and excludes Tunde Bello.
        search.studentNameField.setText("ngozi");
        search.findViewById(R.id.search_button).performClick();
        assertEquals(Arrays.asList("Ngozi Eze"), listed(search.opponentsList));
        search.opponentsList.getChildAt(0).performClick();
        Intent headOn = nextStarted(search);
        assertEquals(HeadOnActivity.class.getName(), target(headOn));
        assertEquals("opp3-ng2", opponent(headOn).uid);
    }

    @Test
    public void headOnShowsBothPlayersAndStartsTheChallenge() throws Exception {
        String me = register("opp4", "Yaa Header").getString("user_uid");
        playGame(me, "demo-kwame");
        HeadOnActivity headOn = headOn("demo-kwame", "Kwame Mensah");
        // Names come from the stored user and the opponent extra; both school nicknames are
        // PREMPEH.
        assertEquals(Arrays.asList("Yaa Header", "PREMPEH", "VS", "Kwame Mensah", "PREMPEH"), texts(headOn.headOnView));
        // The title is the first name followed by s and an apostrophe, so Kwame Mensah gives
        // Kwames' Statistics.
        assertEquals("Kwames' Statistics", ((TextView) headOn.findViewById(R.id.opponent_name_dif)).getText().toString());
        TextView mine = headOn.findViewById(R.id.my_stats), theirs = headOn.findViewById(R.id.opponent_stats);
        waitFor(() -> theirs.length() > 0);
        // Non-breaking spaces are stripped before comparing. The single game from playGame shows
        // as a win here and as a loss for demo-kwame.
        assertEquals("Total Play: 1\nWins: 1\nLosses: 0\nDraws: 0", mine.getText().toString().replace("\u00a0", ""));
        assertEquals("Total Play: 1\nWins: 0\nLosses: 1\nDraws: 0", theirs.getText().toString().replace("\u00a0", ""));

        // The start button is only shown once the clock has advanced by 700 ms.
        advance(700);
        assertTrue(headOn.startChallengeButton.isShown());
        headOn.startChallengeButton.performClick();
        waitFor(headOn::isFinishing);
        Intent board = nextStarted(headOn);
        assertEquals(QuizBoard.class.getName(), target(board));
        String uid = ((Challenge) board.getParcelableExtra("challenge_key")).uid;
        // The backend confirms that the challenge created by the button belongs to this user, with
        // demo-kwame as opponent.
        JSONObject game = post("challenge@getResult", new JSONObject().put("challenge_uid", uid).put("user_uid", me));
        assertEquals("demo-kwame", game.getJSONObject("opponent").getString("user_uid"));
        assertTrue(game.getBoolean("is_my_challenge"));

        // Without challenge_key, the start button still creates a challenge, and the board
        // receives a uid.
        Intent withoutChallenge = new Intent(headOn.getIntent());
        withoutChallenge.removeExtra("challenge_key");
        HeadOnActivity other = start(HeadOnActivity.class, withoutChallenge);
        other.startChallengeButton.performClick();
        waitFor(other::isFinishing);
        assertNotNull(((Challenge) nextStarted(other).getParcelableExtra("challenge_key")).uid);
    }

    @Test
    public void headOnShowsTheServersMessage() throws Exception {
        register("opp5", "Esi Lonely");
        // The backend rejects the unknown opponent uid. Its message is toasted and the screen
        // stays open.
        HeadOnActivity headOn = headOn("ghost", "Nobody Here");
        headOn.startChallengeButton.performClick();
        waitFor(() -> "unknown user or opponent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(headOn.isFinishing());
    }

    @Test
    public void homeFragmentAndTitleFollowTheLevelCodeAndTheBadgeHidesAtZero() throws Exception {
        JSONObject user = register("home5", "Ato Rules");
        MainActivity main = start(MainActivity.class, new Intent());
        // The level code picks the fragment and the title. Surrounding spaces are trimmed, so "
        // 002 " gives SHS, and unknown code 003 gives a placeholder while keeping the SHS title.
        String[][] cases = {{"001", "JHSHomeFragment", "JHS Home"}, {" 002 ", "ShsHomeFragment", "SHS Home"},
                {"003", "PlaceholderFragment", "SHS Home"}};
        for (String[] c : cases) {
            PreferencesManager.getInstance().setUserData(user.put("level_code", c[0]).toString());
            assertEquals(c[1], main.createHomeFragment().getClass().getSimpleName());
            assertEquals(c[2], main.getTitle());
        }
        // A stored profile without a level code, then no stored profile.
        main.sessionManager = PreferencesManager.instance = new PreferencesManager() {
            @Override
            public UserProfile getUserData() {
                return new UserProfile();
            }
        };
        assertTrue(main.createHomeFragment() instanceof ShsHomeFragment);
        assertEquals("SHS Home", main.getTitle());
        // Clearing instance makes getInstance build a new manager. Empty stored data then gives
        // the JHS home.
        PreferencesManager.instance = null;
        main.sessionManager = PreferencesManager.getInstance();
        main.sessionManager.setUserData("");
        assertTrue(main.createHomeFragment() instanceof JHSHomeFragment);
        assertEquals("JHS Home", main.getTitle());

        // A positive notification count shows the badge, and zero hides it.
        main.onSuccess(new JSONObject().put("number_of_notifications", 2));
        assertTrue(main.notificationBadge.isShown());
        main.onSuccess(new JSONObject().put("number_of_notifications", 0));
        assertFalse(main.notificationBadge.isShown());
    }
}
