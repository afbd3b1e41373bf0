package com.eldadex.skedula.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void showsTheYearClassAndStoresTheChoices() {
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        session.setYearClass(2016);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("2016", ((TextView) settings.findViewById(R.id.device_year_text)).getText().toString());

        CheckBox secure = settings.findViewById(R.id.check_settings_ChangeFingerprint);
        secure.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticPref.INSTANCE.getUseBiometrics());

        settings.findViewById(R.id.settings_mobile_grade).performClick();
        assertTrue(session.mobileGrade());
    }

    @Test
    public void reopeningKeepsSecureModeAndOldDevicesGetNoMobileModes() {
        StaticPref.INSTANCE.setUseBiometrics(true);
        Session.getSession(RuntimeEnvironment.getApplication()).setYearClass(2010);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertTrue(((CheckBox) settings.findViewById(R.id.check_settings_ChangeFingerprint)).isChecked());
        assertTrue(StaticPref.INSTANCE.getUseBiometrics());
        assertFalse(settings.findViewById(R.id.settings_mobile_grade).isEnabled());
    }
}
