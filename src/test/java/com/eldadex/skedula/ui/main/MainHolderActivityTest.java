/*
 * Drives the home screen's options menu under Robolectric and checks which screen each item starts
 * and how the session changes. openHome chains the sign-in and school-pick helpers of other test
 * classes, then builds the home activity from the intent they return, so each test starts signed
 * in with a school chosen. The change-school test follows the started intent into the school list,
 * picks the first grid item and confirms the dialog, then checks the new home screen and the
 * stored school id. The logout test checks that the token and school id are cleared while the user
 * id is kept.
 */
package com.eldadex.skedula.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.app.AboutActivity;
import com.eldadex.skedula.ui.app.SchoolsListActivity;
import com.eldadex.skedula.ui.app.SchoolsListActivityTest;
import com.eldadex.skedula.ui.app.SettingsActivity;
import com.eldadex.skedula.ui.launch.LoginActivity;
import com.eldadex.skedula.ui.launch.SignInTest;
import com.eldadex.skedula.ui.mail.MailboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MainHolderActivityTest {

    /** Signs in as teacher1, picks Lincoln High School and opens the home screen. */
    public static MainHolderActivity openHome() {
        // The school-pick helper's returned intent becomes the launch intent, so the home screen
        // starts with whatever that flow put into it.
        Intent home = SchoolsListActivityTest.pickSchool(SignInTest.signIn("teacher1", "secret1"), "Lincoln High School");
        // setup() drives the activity through create, start, resume and visible, so the options
        // menu exists before any clickMenuItem call.
        return Robolectric.buildActivity(MainHolderActivity.class, home).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call sees only what its
     * own click started. If the click started nothing, the result is null and the chained
     * getComponent throws.
     */
    private static String started(MainHolderActivity home, int menuItem) {
        shadowOf(home).clickMenuItem(menuItem);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensMailSettingsAndAbout() {
        MainHolderActivity home = openHome();

        assertEquals(MailboxActivity.class.getName(), started(home, R.id.action_mail));
        assertEquals(SettingsActivity.class.getName(), started(home, R.id.action_settings));
        assertEquals(AboutActivity.class.getName(), started(home, R.id.action_about));
    }

    @Test
    public void changeSchoolConfirmsThenOpensTheNewSchoolsHome() {
        MainHolderActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.action_change_school);
        Intent schools = shadowOf(home).getNextStartedActivity();
        assertFalse(schools.hasExtra("is_new"));

        SchoolsListActivity list = Robolectric.buildActivity(SchoolsListActivity.class, schools).setup().get();
        GridView grid = list.findViewById(R.id.gridview);
        // The school list fills its grid asynchronously, so the test waits for the adapter before
        // clicking a position.
        Wait.until(() -> grid.getAdapter() != null);
        shadowOf(grid).performItemClick(0);
        // Picking a school here starts nothing by itself; the null shows that the confirmation
        // dialog must be accepted first.
        assertNull(shadowOf(list).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        Wait.until(() -> shadowOf(list).peekNextStartedActivity() != null);

        assertEquals(MainHolderActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The session now holds the id of the first grid item, read back through the list
        // activity's context.
        assertEquals("S02", Session.getSession(list).getSchoolId());
    }

    @Test
    public void logOutForgetsTheTokenAndOpensTheLogin() {
        MainHolderActivity home = openHome();

        assertEquals(LoginActivity.class.getName(), started(home, R.id.action_logout));
        // Logout clears the auth token and leaves an empty school id, but the user id stays
        // stored.
        assertNull(AuthSessionPref.INSTANCE.getAuthToken());
        assertEquals("", Session.getSession(home).getSchoolId());
        // the login screen offers the last user again
        assertEquals("teacher1", AuthSessionPref.INSTANCE.getUserId());
        // Runs main-looper tasks still pending after the logout before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
