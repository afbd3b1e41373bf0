/*
 * Tests the settings screen on the phone that TestMainApp fakes. It checks the device year
 * reported and that the mobile attendance and grading options are enabled for that phone. It also
 * checks that the secure-mode checkbox needs a confirmed dialog before StaticPref stores
 * biometrics, and that a new SettingsActivity reads the choices back.
 */
package com.eldadex.skedula.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import android.app.AlertDialog;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.session.StaticPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aPhoneOfTodayGetsTheMobileModesAndTheChoicesAreStored() {
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The year follows from the 8 GB of memory that TestMainApp sets before the app starts.
        assertEquals("2016", ((TextView) settings.findViewById(R.id.device_year_text)).getText().toString());
        assertTrue(settings.findViewById(R.id.settings_mobile_attend).isEnabled());
        assertTrue(settings.findViewById(R.id.settings_mobile_grade).isEnabled());

        CheckBox secure = settings.findViewById(R.id.check_settings_ChangeFingerprint);
        secure.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms; idling runs the work the click posts before the preference
        // is read.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticPref.INSTANCE.getUseBiometrics());

        settings.findViewById(R.id.settings_mobile_grade).performClick();
        assertTrue(session.mobileGrade());
        // A fresh activity must read the stored choice back into the checkbox.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_mobile_grade)).isChecked());
    }

    @Test
    public void reopeningKeepsSecureMode() {
        // Set before the screen opens, so the box must start checked and the stored value must
        // stay as it is.
        StaticPref.INSTANCE.setUseBiometrics(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertTrue(((CheckBox) settings.findViewById(R.id.check_settings_ChangeFingerprint)).isChecked());
        assertTrue(StaticPref.INSTANCE.getUseBiometrics());
    }
}
