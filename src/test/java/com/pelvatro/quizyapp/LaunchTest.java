/*
 * Starts the main screen with nobody signed in and checks that it opens the registration overview
 * and finishes. It then starts the overview and checks that its sample-play and
 * continue-registration buttons are shown.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvatro.quizyapp.activities.RegistrationOverviewActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherWithNobodySignedInOpensTheRegistrationOverview() {
        MainActivity main = start(MainActivity.class, new Intent());
        Intent next = nextStarted(main);
        assertEquals(RegistrationOverviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        RegistrationOverviewActivity overview = start(RegistrationOverviewActivity.class, next);
        assertTrue(overview.findViewById(R.id.play_sample).isShown());
        assertTrue(overview.findViewById(R.id.continue_registration).isShown());
    }
}
