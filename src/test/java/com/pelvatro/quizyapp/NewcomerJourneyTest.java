/*
 * Drives each newcomer screen under Robolectric and checks what it does next: the activity it
 * starts, what it writes to PreferencesManager, the result it returns or the toast it shows. Each
 * test starts one activity with the extras a caller would pass and acts on its views. Before
 * asserting, it uses waitFor to let anything loaded from the backend arrive. Steps inside a test
 * depend on order: the sample game only moves to its next question after the clock is advanced,
 * and registration only accepts the form once the earlier checks pass. className and clickRow let
 * the tests read started intents and tap list rows.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Country;
import app.models.School;
import app.storage.PreferencesManager;

import com.google.firebase.auth.FirebaseAuth;
import com.pelvatro.quizyapp.activities.CountryPicker;
import com.pelvatro.quizyapp.activities.RegistrationActivity;
import com.pelvatro.quizyapp.activities.RegistrationOverviewActivity;
import com.pelvatro.quizyapp.activities.SamplePlayActivity;
import com.pelvatro.quizyapp.activities.SchoolsPicker;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The newcomer's jobs, each from its own screen: overview, sample game, country and sign-in,
 * registration and the school picker.
 */
public class NewcomerJourneyTest extends AppTest {

    /**
     * Fixed Country that the registration and school picker tests pass in as their "country_key"
     * or "country" extra.
     */
    static final Country GHANA = new Country("GH", "Ghana", "", "+233", "Western Africa", "Africa", "Accra");

    /**
     * Returns the class name of the activity an explicit intent targets. An intent without a
     * component, or a null intent, makes this throw NullPointerException and so fails the test.
     */
    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Lays out the list and clicks the row at the position. */
    static void clickRow(RecyclerView list, int position) {
        // RecyclerView creates no view holders until it has been measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition returns null. The exact 1080 by 1920
        // size gives the rows room to be laid out. A position that is not laid out still yields
        // null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // performClick runs the row's listener at once, so the caller can assert its effects right
        // after clickRow returns.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void overviewOpensTheSampleGameOrTheCountryPicker() {
        // Each button is clicked and checked in turn, so each check reads the intent started by
        // the click just before it.
        RegistrationOverviewActivity overview = start(RegistrationOverviewActivity.class, new Intent());
        overview.findViewById(R.id.play_sample).performClick();
        assertEquals(SamplePlayActivity.class.getName(), className(nextStarted(overview)));
        overview.findViewById(R.id.continue_registration).performClick();
        assertEquals(CountryPicker.class.getName(), className(nextStarted(overview)));
    }

    @Test
    public void sampleGamePlaysThreeQuestionsThenCountsTheRightAnswers() {
        SamplePlayActivity sample = start(SamplePlayActivity.class, new Intent());
        // The first question comes from the backend, so the test waits until its text is on the
        // board.
        waitFor(() -> texts(sample.questionBoard).contains("What is 7 x 8?"));
        advance(1000);
        // One second into the countdown the clock must read 00:10 to 00:14; the pattern accepts
        // that range rather than one exact value.
        assertTrue(sample.timeView.getText().toString().matches("00:1[0-4]"));
        // Option 1 is the right answer here, as the stored [true] below confirms. Sample answers
        // are kept as a JSON array of booleans in play order.
        sample.answersBoard.getChildAt(1).performClick();
        sample.postAnswerButton.performClick();
        assertEquals("[true]", PreferencesManager.getInstance().getSampleAnswers());
        assertFalse(sample.resultMessage.getText().toString().isEmpty());

        // The next question only loads once two seconds have passed after an answer.
        advance(2000);
        waitFor(() -> texts(sample.questionBoard).contains("What is 15% of 200?"));
        // The second question is left unanswered, so fifteen seconds run the timer out. The final
        // "1 out of 3" shows that a timeout counts as a wrong answer.
        advance(15000);
        assertEquals("Time out!", sample.resultMessage.getText().toString());

        advance(2000);
        waitFor(() -> texts(sample.questionBoard).contains("What is the plural of \"child\"?"));
        sample.answersBoard.getChildAt(0).performClick();
        sample.postAnswerButton.performClick();
        // advance(0) runs tasks already posted to the main looper, so the result dialog is
        // attached before it is looked up by its "dialog" tag.
        advance(0);
        DialogFragment dialog = (DialogFragment) sample.getSupportFragmentManager().findFragmentByTag("dialog");
        View result = dialog.getView();
        // Only the first of the three answers was right: the second timed out and option 0 of the
        // third was wrong.
        assertTrue(texts(result).get(0).startsWith("You had 1 out of 3 questions."));
        result.findViewById(R.id.later).performClick();
        assertTrue(sample.isFinishing());
        // Robolectric keeps the views of a finishing activity, so the join button can still be
        // clicked after later has finished the game.
        result.findViewById(R.id.join).performClick();
        assertEquals(CountryPicker.class.getName(), className(nextStarted(sample)));
    }

    @Test
    public void sampleGameShowsTheLocalQuestionWhenTheRequestFails() {
        SamplePlayActivity sample = start(SamplePlayActivity.class, new Intent());
        waitFor(() -> texts(sample.questionBoard).contains("What is 7 x 8?"));
        // Records the played question ids before the backend stops, to show later that the
        // fallback question is not added to them.
        String played = PreferencesManager.getInstance().getSampleQuestions();
        sample.answersBoard.getChildAt(1).performClick();
        sample.postAnswerButton.performClick();
        // With the backend stopped, the request for the second question fails.
        backend.stop();
        advance(2000);
        // On failure the activity shows its local fallback question. It has four options like a
        // served question, and the board is left unfrozen so it can be answered.
        waitFor(() -> texts(sample.questionBoard).contains("wowowow"));
        assertEquals(4, sample.answersBoard.getChildCount());
        assertEquals(played, PreferencesManager.getInstance().getSampleQuestions());
        assertFalse(sample.answersBoard.isFrozen());
        sample.answersBoard.getChildAt(0).performClick();
        sample.postAnswerButton.performClick();
        // Answering the fallback still shows a result message, so play goes on without the
        // backend.
        assertFalse(sample.resultMessage.getText().toString().isEmpty());
    }

    @Test
    public void countryPickerStoresTheCountryAndSignsInWithGoogleOrFacebook() {
        CountryPicker picker = start(CountryPicker.class, new Intent());
        // The adapter is only set once the country list has loaded, and three countries are
        // seeded.
        waitFor(() -> picker.countriesAdapter != null);
        assertEquals(3, picker.countriesAdapter.getItemCount());
        // Filtering runs on the text change itself, so the count drops to one at once for "ken".
        picker.searchField.setText("ken");
        assertEquals(1, picker.countriesAdapter.getItemCount());
        // Row 0 of the filtered list is Kenya. Picking it stores its uid and timezone and opens
        // the sheet of sign-in platforms.
        clickRow(picker.countriesRecyclerView, 0);
        assertTrue(texts(picker.countriesRecyclerView).contains("Eastern Africa | +254"));
        assertEquals("KE", PreferencesManager.getInstance().getCountryUid());
        assertEquals("Africa/Nairobi", PreferencesManager.getInstance().getUserTimezone());
        assertTrue(picker.platformSheet.isShowing());

        picker.googleSignInButton.performClick();
        // Google sign-in is started for a result. The test answers it itself through
        // receiveResult, with an id token from googleToken and the matching email.
        ShadowActivity.IntentForResult google = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.intent.getAction());
        shadowOf(picker).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id_token", googleToken("wanjiru", "Wanjiru Kamau", "wanjiru@mail.test")).putExtra("email", "wanjiru@mail.test"));
        // Signing in completes asynchronously, so the test waits until the picker has started its
        // next activity.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent registration = nextStarted(picker);
        assertEquals(RegistrationActivity.class.getName(), className(registration));
        // RegistrationActivity gets the picked country under "country_key" and the platform name
        // under "platform_key".
        assertEquals("KE", registration.<Country>getParcelableExtra("country_key").uid);
        assertEquals("Google", registration.getStringExtra("platform_key"));

        // The Facebook path ends the same way, with an access token in the result and "Facebook"
        // as the platform.
        picker.facebookLoginButton.performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fbtoken1"));
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        registration = nextStarted(picker);
        assertEquals("Facebook", registration.getStringExtra("platform_key"));
    }

    @Test
    public void countryPickerOpenedForAResultReturnsThePickedCountry() {
        // A "picker_source_code" extra turns the picker into a chooser that returns a country
        // instead of going on to sign-in.
        CountryPicker picker = start(CountryPicker.class, new Intent().putExtra("picker_source_code", 9));
        waitFor(() -> picker.countriesAdapter != null);
        // Row 1 of the unfiltered list is Nigeria.
        clickRow(picker.countriesRecyclerView, 1);
        assertTrue(picker.isFinishing());
        // The result code is the picker_source_code value passed in, 9, and the result intent
        // carries the country under "country".
        assertEquals(9, shadowOf(picker).getResultCode());
        assertEquals("NG", shadowOf(picker).getResultIntent().<Country>getParcelableExtra("country").uid);
    }

    @Test
    public void registrationValidatesThenRegistersAndOpensTheMainScreen() throws Exception {
        // A profile is signed in and registered on the backend first, so the registration screen
        // opens with its fields filled from it.
        signIn("esi", "Esi Boateng");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        post("user@register", new JSONObject().put("user_uid", uid).put("user_name", "Esi B.").put("user_email", "esi@mail.test")
                .put("user_country", "GH").put("phone", "0201234567").put("level", "LV002").put("level_code", "002")
                .put("gender", "Female").put("form_level_or_grade", "Form 3").put("image_url", ""));
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent().putExtra("country_key", GHANA).putExtra("platform_key", "Google"));
        // The stored profile loads asynchronously, so the test waits for its name to appear in the
        // field.
        waitFor(() -> "Esi B.".equals(registration.fullNameInput.getText().toString()));
        advance(200);
        waitFor(() -> registration.departmentAdapter != null);
        assertEquals(Arrays.asList("JHS", "SHS", "Tertiary"), texts(registration.levelSelector));
        // The tabs select the profile's level LV002, its form and its gender, and the phone field
        // holds the stored number.
        assertEquals("LV002", registration.levelSelector.getSelectedTab().uid);
        assertEquals("Form 3", registration.formSelector.getSelectedTab().uid);
        assertEquals("Female", registration.genderSelector.getSelectedTab().name);
        assertEquals("0201234567", registration.phoneInput.getText().toString());
        // Four departments are listed. Index 1 is selected, and it is the DEP02 that later ends up
        // in the stored profile.
        assertEquals(4, registration.departmentAdapter.getCount());
        registration.departmentSpinner.setSelection(1);
        // advance(0) runs tasks already posted, so the spinner selection takes effect before
        // registering.
        advance(0);

        // Without a stored country uid the first attempt stops with the "Error" toast. Storing GH
        // lets the later attempts reach the form checks.
        registration.registerButton.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        PreferencesManager.getInstance().setCountryUid("GH");
        // Checks run in a fixed order, name then phone then school, and each ends the attempt with
        // its own toast. A name made of a single space counts as empty.
        registration.fullNameInput.setText(" ");
        registration.registerButton.performClick();
        assertEquals("Fill all the forms", ShadowToast.getTextOfLatestToast());
        registration.fullNameInput.setText("Esi Boateng");
        registration.phoneInput.setText("");
        registration.registerButton.performClick();
        assertEquals("Enter phone number", ShadowToast.getTextOfLatestToast());
        registration.phoneInput.setText("0209999999");
        registration.registerButton.performClick();
        assertEquals("Please select your school", ShadowToast.getTextOfLatestToast());

        // Tapping the school field opens SchoolsPicker with the selected level's code, 002.
        registration.schoolInput.performClick();
        Intent schools = nextStarted(registration);
        assertEquals(SchoolsPicker.class.getName(), className(schools));
        assertEquals("002", schools.getStringExtra("school_level_code"));
        School wesley = new School();
        wesley.uid = "SCH04";
        wesley.fullName = "Wesley Girls' High School";
        wesley.nickName = "WESLEY";
        // The picked school comes back under "school", and the field shows its nickname.
        shadowOf(registration).receiveResult(schools, 0, new Intent().putExtra("school", wesley));
        assertEquals("WESLEY", registration.schoolInput.getText().toString());

        // Once every check passes, registering completes asynchronously and opens MainActivity.
        registration.registerButton.performClick();
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), className(nextStarted(registration)));
        // The stored profile takes the edited name and the selected department.
        assertEquals("Esi Boateng", PreferencesManager.getInstance().getUserData().fullName);
        assertEquals("DEP02", PreferencesManager.getInstance().getUserData().department);
        // The backend's copy of the user holds the new phone number, so registering updated the
        // record made at the start.
        JSONObject stored = post("user@getSignInUser", new JSONObject().put("user_uid", uid)).getJSONObject("user");
        assertEquals("0209999999", stored.getString("phone"));
    }

    @Test
    public void schoolsPickerListsSearchesAndReturnsTheTappedSchool() {
        // For Ghana and level 002 the picker lists two schools.
        SchoolsPicker picker = start(SchoolsPicker.class, new Intent().putExtra("school_picker_code", 5).putExtra("country", GHANA).putExtra("school_level_code", "002"));
        waitFor(() -> picker.schoolsView.adapter != null);
        assertEquals(2, picker.schoolsView.adapter.getItemCount());
        picker.searchSchoolField.setText("wes");
        // The search only runs when the button is clicked, and its result arrives asynchronously.
        picker.searchButtonLayout.performClick();
        waitFor(() -> picker.schoolsView.adapter.getItemCount() == 1);
        // Row 0 is the one match, and tapping it finishes the picker with that school as the
        // result.
        clickRow(picker.schoolsView, 0);
        assertTrue(picker.isFinishing());
        assertEquals("SCH04", shadowOf(picker).getResultIntent().<School>getParcelableExtra("school").uid);
    }

    @Test
    public void schoolsPickerRegistersASchoolWhenNoneIsFound() {
        Country kenya = new Country("KE", "Kenya", "", "+254", "Eastern Africa", "Africa", "Nairobi");
        // This picker is started with "enable_school_reg" true, and a search that finds nothing
        // shows its register form.
        SchoolsPicker picker = start(SchoolsPicker.class, new Intent().putExtra("school_picker_code", 5).putExtra("country", kenya)
                .putExtra("school_level_code", "002").putExtra("enable_school_reg", true));
        waitFor(() -> picker.schoolsView.adapter != null);
        picker.searchSchoolField.setText("Moi Forces");
        picker.searchButtonLayout.performClick();
        waitFor(() -> picker.schoolsView.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, picker.registerSchoolLayout.getVisibility());

        picker.schoolFullNameField.setText("Moi Forces Academy");
        // Both the full name and the nickname are required; with only the full name the form shows
        // a toast and stays open.
        picker.findViewById(R.id.register_school_button).performClick();
        assertEquals("All forms are required", ShadowToast.getTextOfLatestToast());
        picker.schoolNickNameField.setText("MFA");
        picker.findViewById(R.id.register_school_button).performClick();
        // Registering completes asynchronously and finishes the picker with the new school. That
        // school's country uid comes from the country extra.
        waitFor(picker::isFinishing);
        School school = shadowOf(picker).getResultIntent().getParcelableExtra("school");
        assertEquals("MFA", school.nickName);
        assertEquals("KE", school.countryUid);

        // A second picker, started without the registration extra, finds the new school by its
        // nickname, so the school was stored on the backend.
        SchoolsPicker again = start(SchoolsPicker.class, new Intent().putExtra("school_picker_code", 5).putExtra("country", kenya).putExtra("school_level_code", "002"));
        waitFor(() -> again.schoolsView.adapter != null);
        again.searchSchoolField.setText("MFA");
        again.searchButtonLayout.performClick();
        waitFor(() -> again.schoolsView.adapter.getItemCount() == 1);
    }
}
