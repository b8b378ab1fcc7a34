/*
 * Checks how MainActivity starts: signed out, it starts IntroActivity and finishes; signed in as a
 * member, it builds all its tab fragments.
 */
package com.valvanor.ccplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvanor.ccplus.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestCase {

    @Test
    public void loggedOutStartGoesToIntro() {
        // `setup()` runs the activity through create, start and resume, where the redirect
        // happens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void signedInStartShowsEveryTab() throws Exception {
        MainActivity main = signInAsMember("13800000001");
        // Seven fragments, one for each tab.
        assertEquals(7, main.getSupportFragmentManager().getFragments().size());
    }
}
