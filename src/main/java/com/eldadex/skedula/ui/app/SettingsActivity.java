/*
 * Settings screen for mobile attendance, mobile grading and biometric sign-in. onCreate shows the
 * device year class and restores the biometric checkbox from StaticPref while
 * checkedInitialSettings is still false. It then either disables the mobile options for year
 * classes below 2012 or wires their listeners, which send analytics events and, for grading, store
 * the choice in Session. changeFingerprint is called by the generated binding on every check
 * change; it prompts before enabling biometrics and writes both StaticPref flags on any later
 * change.
 */
package com.eldadex.skedula.ui.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.session.StaticPref;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.settings_mobile_attend)
    CheckBox settingsMobileAttend;
    @BindView(R.id.settings_mobile_grade)
    CheckBox settingsMobileGrade;
    @BindView(R.id.settings_unsupported_view)
    LinearLayout settingsUnsupportedView;
    @BindView(R.id.device_year_text)
    TextView deviceYearText;
    @BindView(R.id.check_settings_ChangeFingerprint)
    CheckBox checkChangeSecureMode;
    /**
     * False only while onCreate restores the saved biometric state; changeFingerprint uses it to
     * tell a restore apart from a user change.
     */
    private boolean checkedInitialSettings = false;
    private Session session;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.ab_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        mTracker = ((MainApp) getApplication())
                .getTracker(MainApp.TrackerName.APP_TRACKER);


        int yearClass = session.getYearClass();
        // Integer.toString is needed here, because passing the int itself to setText would be read
        // as a string resource id.
        deviceYearText.setText(Integer.toString(yearClass));

        // This already calls changeFingerprint through the bound listener while
        // checkedInitialSettings is still false, which leaves the stored choice as it is.
        checkChangeSecureMode.setChecked(StaticPref.INSTANCE.getUseBiometrics());
        checkedInitialSettings = true;

        // For example, a year class of 2011 disables both mobile options and shows the unsupported
        // notice, while 2012 enables them.
        if (yearClass < 2012) {

            //Disable checkboxes
            settingsMobileAttend.setEnabled(false);
            settingsMobileGrade.setEnabled(false);
            settingsUnsupportedView.setVisibility(View.VISIBLE);
        } else {
            settingsUnsupportedView.setVisibility(View.GONE);

            // This listener only sends an analytics event; the attendance box is neither restored
            // from nor saved to Session here.
            settingsMobileAttend.setOnCheckedChangeListener((compoundButton, b) -> {
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Settings")
                        .setAction("Enabled Mobile Attendace")
                        .setLabel("Attendance")
                        .build());

            });

            // The saved value is set before the listener below is attached, so restoring it
            // neither writes back to Session nor sends an event.
            settingsMobileGrade.setChecked(session.mobileGrade());

            settingsMobileGrade.setOnCheckedChangeListener((compoundButton, b) -> {
                session.setMobileGrade(b);
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Settings")
                        .setAction("Enable Mobile Grade")
                        .setLabel("Grading")
                        .build());
            });
        }
    }

    /**
     * Invoked by SettingsActivity_ViewBinding from the checkbox's change listener.
     */
    @OnCheckedChanged(R.id.check_settings_ChangeFingerprint)
    public void changeFingerprint(boolean b) {
        // Only a change to checked after setup asks first. Unchecking marks biometrics as answered
        // and turns them off without a prompt; restoring the saved state changes nothing.
        if (b && checkedInitialSettings) {
            Utils.logFirebaseEvent(firebaseAnalytics, "fingerprint_disabled_from_settings", session, this);
            // The dialog cannot be cancelled, so the user must answer yes or no, and both answers
            // record that biometrics were asked about.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.biometric_question)
                    .setTitle(R.string.biometric_prompt_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        StaticPref.INSTANCE.setCheckedBiometrics(true);
                        StaticPref.INSTANCE.setUseBiometrics(true);
                        // The box is already checked, so this setChecked does not fire the
                        // listener again.
                        checkChangeSecureMode.setChecked(true);
                    })
                    .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        StaticPref.INSTANCE.setCheckedBiometrics(true);
                        StaticPref.INSTANCE.setUseBiometrics(false);
                        // Unchecking does fire changeFingerprint(false), which takes the else
                        // branch and writes the same two values again.
                        checkChangeSecureMode.setChecked(false);
                    })
                    .create()
                    .show();
        } else if (checkedInitialSettings) {
            StaticPref.INSTANCE.setCheckedBiometrics(true);
            StaticPref.INSTANCE.setUseBiometrics(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
