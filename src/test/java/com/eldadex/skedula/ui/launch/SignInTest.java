/*
 * Tests the login screen against the test server. The right password stores the token, user id,
 * profile and email and opens the school list. A wrong password or an empty field shows an error
 * dialog and keeps the button enabled. A stored school or secure mode changes what the next launch
 * does. The static signIn helper is shared with other tests; it answers no to the secure-mode
 * question so later starts go straight on. The biometrics test uses reflection on androidx's
 * BiometricViewModel to find the callback the launch presenter installs and call it with a success
 * result it builds itself.
 */
package com.eldadex.skedula.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.session.StaticPref;
import com.eldadex.skedula.session.UserPrefs;
import com.eldadex.skedula.ui.app.SchoolsListActivity;
import com.eldadex.skedula.ui.app.SchoolsListActivityTest;
import com.eldadex.skedula.ui.main.MainHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@RunWith(AppTestRunner.class)
public class SignInTest {

    /** Signs in on the login screen, answers no to secure mode; returns the screen it opens next. */
    public static Intent signIn(String user, String password) {
        // A fresh LoginActivity per call, so the started intent read at the end comes from this
        // sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_text)).setText(user);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // After the tap the screen either starts the next activity or first asks the secure-mode
        // question; waiting for either one covers both paths.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // When a dialog came up, its negative button declines secure mode, and idling lets the
        // start that follows happen before it is read.
        if (question != null) {
            question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Consumes and returns the next started intent, or null when none was started.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheSchoolList() {
        Intent next = signIn("teacher1", "secret1");

        assertEquals(SchoolsListActivity.class.getName(), next.getComponent().getClassName());
        // The school list is opened with is_new set, so it treats this as a fresh sign-in.
        assertTrue(next.getBooleanExtra("is_new", false));
        assertNotNull(AuthSessionPref.INSTANCE.getAuthToken());
        assertEquals("teacher1", AuthSessionPref.INSTANCE.getUserId());
        assertEquals("Ada", UserPrefs.INSTANCE.getFirstName());
        assertEquals("ada@school.example", Session.getSession(RuntimeEnvironment.getApplication()).getUserEmail());
    }

    @Test
    public void signInTappedBeforeTheServerInfoArrivesKeepsTheTypedCredentials() {
        // the tap comes before the main thread handles the answer to api/auth/login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        ((EditText) login.findViewById(R.id.username_text)).setText("teacher2");
        ((EditText) login.findViewById(R.id.password_text)).setText("secret2");
        // Only create() ran, so the activity is not yet resumed when the tap reads the typed
        // fields.
        login.findViewById(R.id.login_btn).performClick();
        // The secure-mode question appears only after sign-in finished, which makes it a safe
        // point to check the stored user.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The stored user is the typed one, so the tap used the field values it saw at that
        // moment.
        assertEquals("teacher2", AuthSessionPref.INSTANCE.getUserId());
        assertNotNull(AuthSessionPref.INSTANCE.getAuthToken());
    }

    @Test
    public void emptyFieldsAskForThemWithoutACall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_text)).setText("teacher1");
        login.findViewById(R.id.login_btn).performClick();
        // No server call is expected, so idling the main looper is enough and no Wait is needed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.empty_login_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        // No token is stored and no screen is started, which shows no sign-in took place.
        assertNull(AuthSessionPref.INSTANCE.getAuthToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordSaysSoAndTheButtonWorksAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_text)).setText("teacher1");
        ((EditText) login.findViewById(R.id.password_text)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The error arrives only after the server answers, so the test waits for the dialog
        // instead of idling once.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(login.getString(R.string.login_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The button works again after the failed attempt, so the user can retry.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(AuthSessionPref.INSTANCE.getAuthToken());
    }

    @Test
    public void nextStartWithAStoredSchoolOpensTheHomeScreen() {
        // Signs in and picks the school through the school-list helper, which leaves the school
        // and term in the session.
        SchoolsListActivityTest.pickSchool(signIn("teacher1", "secret1"), "Lincoln High School");
        // Marks the notice as shown, so the launch skips it and goes straight to its session
        // check.
        StaticPref.INSTANCE.setPrivacyDialogWasShown(true);
        // a server switch or an error clears UserPrefs; the stored school still leads home
        UserPrefs.INSTANCE.clear();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Wait.until(() -> shadowOf(launch).peekNextStartedActivity() != null);

        assertEquals(MainHolderActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        Session session = Session.getSession(launch);
        // School S01 and term T1 still come from the session, even though UserPrefs was cleared
        // above.
        assertEquals("S01", session.getSchoolId());
        assertEquals("T1", session.getTerm());
    }

    @Test
    public void withSecureModeTheNextStartAsksForBiometrics() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_text)).setText("teacher2");
        ((EditText) login.findViewById(R.id.password_text)).setText("secret2");
        login.findViewById(R.id.login_btn).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // This dialog is the secure-mode question; its positive button turns biometrics on.
        assertEquals(login.getString(R.string.biometric_question), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticPref.INSTANCE.getUseBiometrics());
        SchoolsListActivityTest.pickSchool(shadowOf(login).getNextStartedActivity(), null);
        StaticPref.INSTANCE.setPrivacyDialogWasShown(true);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The provider scoped to the activity returns the same view model the prompt uses, so its
        // callback is visible here.
        BiometricViewModel prompt = new ViewModelProvider(launch).get(BiometricViewModel.class);
        // getClientCallback is not public, so reflection opens it.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        Wait.until(() -> {
            try {
                // the presenter's callback replaces the prompt's default one
                return callback.invoke(prompt).getClass().getName().contains("LaunchPresenter");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // While the prompt is waiting, the launch starts nothing.
        assertNull(shadowOf(launch).getNextStartedActivity());

        // AuthenticationResult's constructor is not public, so reflection builds a biometric-type
        // success with no crypto object.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(prompt))
                .onAuthenticationSucceeded(result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        // A successful prompt leads to the home screen with a stored, non-empty user id.
        assertEquals(MainHolderActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthSessionPref.INSTANCE.getUserId().isEmpty());
    }
}
