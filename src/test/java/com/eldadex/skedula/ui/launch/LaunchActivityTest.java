/*
 * Tests the first screen's privacy notice. On the first start it shows, stays up on Back, and on
 * OK records that it was shown and leads to the login screen. A later start skips it. Each test
 * builds LaunchActivity with Robolectric and waits for the next started activity, since that start
 * comes after the session check rather than at once.
 */
package com.eldadex.skedula.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.StaticPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void firstStartShowsPrivacyThenOpensLogin() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The notice is a framework AlertDialog, so it is read through Robolectric's latest-dialog
        // shadow.
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launch.getString(R.string.privacy_message), shadowOf(privacy).getMessage().toString());
        // Back leaves the notice up: only its OK goes on to the session check
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the preference is written before the assertion
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticPref.INSTANCE.getPrivacyDialogWasShown());
        Wait.until(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Starts login from the exact intent that launch produced, so any extras it carries reach
        // the screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.username_text));
        assertNotNull(login.findViewById(R.id.password_text));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void secondStartDoesNotAskAgain() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the remembered dialog, so a null below proves the second start showed none.
        ShadowAlertDialog.reset();

        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The flag stored by the first start's OK is what suppresses the notice here.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Wait.until(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
