package com.eldadex.skedula;

import com.eldadex.skedula.network.RetrofitInstance;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.launch.SessionRepository;

import org.robolectric.RuntimeEnvironment;

/** The signed-in session that the screens behind the home screen start from. */
public final class TestSession {

    private TestSession() {
    }

    /**
     * Signs teacher1 in with stored credentials through the app's SessionRepository, as a later
     * start does, then stores what SchoolsListActivity stores when Lincoln High School (S01, term
     * T1, whose permissions hold the mass e-mail one) is picked.
     */
    public static void signIn() {
        AuthSessionPref.INSTANCE.setUserId("teacher1");
        AuthSessionPref.INSTANCE.setPassword("secret1");
        boolean[] done = {false};
        new SessionRepository(new SessionRepository.LoginAPIListener() {
            @Override
            public void needCredentials() {
            }

            @Override
            public void onBadCredentials() {
            }

            @Override
            public void onSessionSuccess() {
                done[0] = true;
            }

            @Override
            public void onSessionSuccessWithSchool() {
                done[0] = true;
            }
        }).validateSession();
        Wait.until(() -> done[0]);
        RetrofitInstance.INSTANCE.setSchoolAndTerm("S01", "T1");
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        session.setSchool("Lincoln High School");
        session.setSchoolId("S01");
        session.setTerm("T1");
        session.setMassEmailPermission("true");
    }
}
