/*
 * Checks the rules beneath the newcomer screens one at a time: how stored user JSON becomes a
 * UserProfile, when the sample game ends its round, how the country search filters, and which
 * schools a Schools search returns. Each test seeds PreferencesManager or the backend directly. It
 * then reads the parsed model, the game's stored answers and dialog, or an adapter's items.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import app.models.School;
import app.models.UserProfile;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.activities.CountryPicker;
import com.pelvatro.quizyapp.activities.SamplePlayActivity;
import com.pelvatro.quizyapp.components.Schools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the newcomer's jobs rest on: the stored user's level and credit limit, the sample
 * rounds' count, the country filter and the school search's fall-backs.
 */
public class NewcomerRulesTest extends AppTest {

    /**
     * Stores a full user JSON with one key removed and returns it as parsed back from preferences.
     * A name that is not one of the keys, such as "", removes nothing.
     */
    static UserProfile userWith(String levelCode, String missingKey) throws Exception {
        JSONObject user = new JSONObject().put("user_uid", "u1").put("image_url", "").put("user_name", "Abena")
                .put("level_code", levelCode).put("gender", "Female").put("school_nick_name", "ABS").put("school_name", "Achimota Basic School")
                .put("form_level_or_grade", "Form 1").put("source", "Google")
                .put("others", new JSONObject().put("level_001", 1).put("level_002", 2).put("level_003", 3));
        user.remove(missingKey);
        PreferencesManager.getInstance().setUserData(user.toString());
        return PreferencesManager.getInstance().getUserData();
    }

    @Test
    public void storedUserGivesTheLevelNameAndCreditLimitOfItsLevelCode() throws Exception {
        // Level code 001 gives JHS and takes its credit limit from others.level_001. With no
        // user_country key, countryUid stays null.
        UserProfile jhs = userWith("001", "");
        assertEquals("JHS", jhs.levelName);
        assertEquals(1, jhs.creditLimit);
        assertNull(jhs.countryUid);
        assertEquals("SHS", userWith("002", "").levelName);
        assertEquals(2, userWith("002", "").creditLimit);
        assertEquals("Tertiary", userWith("003", "").levelName);
        // An unknown code such as 009 still gets a credit limit: the level_003 value, 3.
        assertEquals(3, userWith("009", "").creditLimit);
        // Without gender or others the stored data no longer parses and getUserData returns null,
        // as it does for an empty string.
        assertNull(userWith("001", "gender"));
        assertNull(userWith("001", "others"));
        PreferencesManager.getInstance().setUserData("");
        assertNull(PreferencesManager.getInstance().getUserData());
    }

    @Test
    public void sampleGameEndsOnceThreeQuestionsArePlayed() {
        // Three questions and three answers are already stored, so this game starts after a
        // finished round.
        PreferencesManager.getInstance().setSampleQuestions("[\"Q01\",\"Q02\",\"Q03\"]");
        PreferencesManager.getInstance().setSampleAnswers("[true,true,true]");
        SamplePlayActivity sample = start(SamplePlayActivity.class, new Intent());
        waitFor(() -> sample.answersBoard.getChildCount() == 4);
        // Posting with no option chosen records a wrong answer. Because a full round is already
        // stored, the answers start over as [false], the board freezes and no result dialog
        // appears.
        sample.postAnswerButton.performClick();
        assertEquals("[false]", PreferencesManager.getInstance().getSampleAnswers());
        assertTrue(sample.answersBoard.isFrozen());
        advance(0);
        assertNull(sample.getSupportFragmentManager().findFragmentByTag("dialog"));

        PreferencesManager.getInstance().setSampleQuestions("[\"Q01\",\"Q02\",\"Q03\"]");
        PreferencesManager.getInstance().setSampleAnswers("[true,false,true]");
        // handleRoundEnd is called directly, with the game's request data, on a full stored round;
        // the dialog counts the two true answers.
        sample.handleRoundEnd(sample.sampleRequestApiData());
        advance(0);
        DialogFragment dialog = (DialogFragment) sample.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(texts(dialog.getView()).get(0).startsWith("You had 2 out of 3 questions."));
    }

    @Test
    public void countrySearchMatchesNamesIgnoringCaseAndSpaces() {
        CountryPicker picker = start(CountryPicker.class, new Intent());
        waitFor(() -> picker.countriesAdapter != null);
        // Each case is the search text followed by the names expected, in list order. " GHA "
        // shows trimming and case folding, "a" and "" match all three countries, and "zz" matches
        // none.
        String[][] cases = {{" GHA ", "Ghana"}, {"ria", "Nigeria"}, {"a", "Ghana", "Nigeria", "Kenya"}, {"", "Ghana", "Nigeria", "Kenya"}, {"zz"}};
        for (String[] c : cases) {
            picker.searchField.setText(c[0]);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < picker.countriesAdapter.getItemCount(); i++) names.add(picker.countriesAdapter.countries.get(i).name);
            assertEquals(Arrays.asList(c).subList(1, c.length), names);
        }
        // Filtering leaves the full list of three countries untouched.
        assertEquals(3, picker.allCountries.size());
    }

    /**
     * Runs a Schools search with the given country and level, where null means not set, and
     * returns the nicknames it found.
     */
    static List<String> schoolsFound(String countryUid, String levelCode) {
        Schools schools = new Schools(RuntimeEnvironment.getApplication()).setCountryUID(countryUid).setLevelCode(levelCode);
        schools.initializeSchools();
        waitFor(() -> schools.adapter != null);
        List<String> names = new ArrayList<>();
        for (School school : schools.adapter.schools) names.add(school.nickName);
        return names;
    }

    @Test
    public void schoolSearchTakesTheSetCountryAndFillsTheRestFromTheProfile() throws Exception {
        // With no stored profile and no level, Nigeria's schools of every level are found.
        assertTrue(schoolsFound("NG", null).containsAll(Arrays.asList("LJA", "AMJS", "KC", "QC", "UNILAG", "UI")));
        register("kofi", "Kofi Asante");
        // After registering, a level missing from the call is taken from the profile. A level
        // given in the call wins, and a missing country is also taken from the profile.
        assertEquals(Arrays.asList("KC", "QC"), schoolsFound("NG", null));
        assertEquals(Arrays.asList("LJA", "AMJS"), schoolsFound("NG", "001"));
        assertEquals(Arrays.asList("UG", "KNUST"), schoolsFound(null, "003"));
        assertEquals(Arrays.asList("PREMPEH", "WESLEY"), schoolsFound(null, null));
    }
}
