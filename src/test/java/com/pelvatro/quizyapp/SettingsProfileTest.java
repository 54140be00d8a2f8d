/*
 * Robolectric tests for the settings, profile, update-prompt and play-test screens. The sound test
 * links two screens through the PreferencesManager singleton. The switch in SettingsActivity
 * writes the background-sound flag, and each quiz board opened afterwards by openQuizBoard is
 * expected to create its exoPlayer only when that flag is on.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.models.Challenge;
import app.models.Opponent2;
import app.models.Subject;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.activities.AppUpdateActivity;
import com.pelvatro.quizyapp.activities.PlayTestBoardActivity;
import com.pelvatro.quizyapp.activities.ProfileActivity;
import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.activities.RegistrationActivity;
import com.pelvatro.quizyapp.activities.SettingsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class SettingsProfileTest extends AppTest {

    /** Opens the quiz board on a fresh challenge against a demo student and waits for its first reply. */
    static QuizBoard openQuizBoard(String uid) throws Exception {
        Challenge challenge = new Challenge();
        // A real challenge is started on the backend against demo-kwame in subject SUB06. Its uid,
        // the opponent and the subject become the three extras the board is started with.
        challenge.uid = post("challenge@startChallenge", new JSONObject().put("user_uid", uid)
                .put("opponent_uid", "demo-kwame").put("subject_uid", "SUB06")).getJSONObject("data").getString("challenge_uid");
        Opponent2 opponent = new Opponent2();
        opponent.uid = "demo-kwame";
        opponent.name = "Kwame Mensah";
        Subject subject = new Subject();
        subject.uid = "SUB06";
        Intent intent = new Intent().putExtra("opponent_key", opponent).putExtra("subject_key", subject)
                .putExtra("challenge_key", challenge);
        QuizBoard board = start(QuizBoard.class, intent);
        // The board is treated as having handled its first reply once its progress bar is gone.
        waitFor(() -> board.progressBar.getVisibility() == View.GONE);
        return board;
    }

    @Test
    public void soundSwitchShowsAndStoresTheSettingAndTheQuizBoardFollowsIt() throws Exception {
        String uid = register("s1", "Esi Sound").getString("user_uid");
        // The flag is turned off before the screen starts, so the switch, the icon and the status
        // text must all read Off at launch.
        PreferencesManager.getInstance().setBackgroundSound(false);
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertFalse(settings.soundSwitch.isChecked());
        assertEquals(R.drawable.sound_off, shadowOf(settings.soundIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Off", settings.soundStatusText.getText().toString());

        // Each click flips the stored flag and updates the icon and text together. A new board is
        // opened after each flip because each board is expected to follow the flag as it stands
        // when that board opens.
        settings.soundSwitch.performClick();
        assertTrue(PreferencesManager.getInstance().isBackgroundSound());
        assertEquals(R.drawable.sound_on, shadowOf(settings.soundIcon.getDrawable()).getCreatedFromResId());
        assertEquals("On", settings.soundStatusText.getText().toString());
        assertNotNull(openQuizBoard(uid).exoPlayer);

        settings.soundSwitch.performClick();
        assertFalse(PreferencesManager.getInstance().isBackgroundSound());
        assertEquals(R.drawable.sound_off, shadowOf(settings.soundIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Off", settings.soundStatusText.getText().toString());
        assertNull(openQuizBoard(uid).exoPlayer);

        // The home item must be handled, and the screen's parent must be MainActivity.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheStoredProfileAndOpensRegistration() throws Exception {
        // Before any user is registered, the profile shows only its title and its button text.
        ProfileActivity empty = start(ProfileActivity.class, new Intent());
        assertEquals(Arrays.asList("Profile", "Update account"), texts(empty.findViewById(android.R.id.content)));

        register("p1", "Ada Mensah");
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        // After register, the stored user fields appear in this order between those two texts.
        assertEquals(Arrays.asList("Profile", "Ada Mensah", "p1@mail.test", "Male", "Prempeh College", "PREMPEH", "Form 2",
                "Update account"), texts(profile.findViewById(android.R.id.content)));
        profile.findViewById(R.id.update_account).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertTrue(shadowOf(profile).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), profile.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void updatePromptShowsWhatsNewAndOpensTheStorePage() {
        // The message extra becomes the what's-new text. The update button must open a view intent
        // for the app's store page.
        AppUpdateActivity update = start(AppUpdateActivity.class, new Intent().putExtra("message", "Faster games"));
        assertEquals("Faster games", ((TextView) update.findViewById(R.id.whats_new)).getText().toString());
        update.findViewById(R.id.update_button).performClick();
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvatro.quizyapp", store.getDataString());
    }

    @Test
    public void playTestBoardShowsItsLayout() {
        PlayTestBoardActivity board = start(PlayTestBoardActivity.class, new Intent());
        assertEquals(Collections.singletonList("Play test board"), texts(board.findViewById(android.R.id.content)));
    }
}
