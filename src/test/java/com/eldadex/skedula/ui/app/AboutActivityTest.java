/*
 * Tests the about screen through the real sign-in and school-pick flow. openAbout chains
 * SignInTest.signIn, pickSchool and a fresh AboutActivity, then waits for the user's e-mail to
 * fill in. One test checks the shown profile, the version dialog, the star rating stored in
 * Session and the feedback prompt. The other checks that a super admin gets the extra menu item,
 * and that switching servers restarts at LaunchActivity with the school cleared.
 */
package com.eldadex.skedula.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.launch.LaunchActivity;
import com.eldadex.skedula.ui.launch.SignInTest;
import com.eldadex.skedula.views.RatingStars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AboutActivityTest {

    /**
     * Returns only after the e-mail field has text, so the profile has reached the screen; school
     * may be null for a user whose school list starts the next screen by itself.
     */
    public static AboutActivity openAbout(String user, String password, String school) {
        SchoolsListActivityTest.pickSchool(SignInTest.signIn(user, password), school);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView email = about.findViewById(R.id.user_email);
        Wait.until(() -> email.getText().length() > 0);
        return about;
    }

    /**
     * Builds the options menu into a RoboMenu so its items can be looked up by id.
     */
    private static Menu menuOf(AboutActivity about) {
        Menu menu = new RoboMenu(about);
        about.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void showsTheUserAndStoresTheRating() {
        AboutActivity about = openAbout("teacher1", "secret1", "Lincoln High School");
        assertEquals("Name: Ada Lovelace", ((TextView) about.findViewById(R.id.user_name)).getText().toString());
        assertEquals("E-mail: ada@school.example", ((TextView) about.findViewById(R.id.user_email)).getText().toString());
        assertEquals("School: Lincoln High School", ((TextView) about.findViewById(R.id.school_name)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.version_text)).getText().length() > 0);

        about.findViewById(R.id.version_text).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        RatingStars stars = about.findViewById(R.id.about_rating_stars);
        // A 200 px width makes the touch at x=190 give 190/200 = 0.95, which Session stores and
        // the stars show as 5.
        stars.layout(0, 0, 200, 40);
        stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 190, 10, 0));
        assertEquals(0.95f, Session.getSession(about).getStarRating(), 0.001f);
        assertEquals(5, stars.getStarRating());

        about.findViewById(R.id.about_btn_feedback).performClick();
        AlertDialog suggestion = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.feedback_suggest_rate),
                ((TextView) suggestion.findViewById(android.R.id.message)).getText().toString());
        // Only the super admin in the next test gets this item.
        assertNull(menuOf(about).findItem(R.id.action_forceAutoLogin));
    }

    @Test
    public void aSuperAdminCanSwitchServersWhichLogsOut() {
        AboutActivity about = openAbout("admin1", "secret3", null);
        assertNotNull(menuOf(about).findItem(R.id.action_forceAutoLogin));

        about.findViewById(R.id.ioclassroom_logo).performLongClick();
        Dialog servers = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) servers).getListView();
        shadowOf(items).performItemClick(0);
        // Runs the work the pick posts, so the restart intent and the server change are in place
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Session.SERVER.dev, Session.getSession(about).whichServer());
        // Switching servers logs out, which empties the stored school id.
        assertEquals("", Session.getSession(about).getSchoolId());
    }
}
