/*
 * Hosts the home screen's fragment and its options menu. On a fresh start it counts one app open
 * through FeedbackHandler and puts a MainFragment into main_container. The analytics tracker is
 * fetched from the application once in onCreate and handed out through getTracker. Each handled
 * menu item logs a Firebase event and opens its screen, and logout clears both session stores
 * before restarting at the login screen in a new task.
 */
package com.eldadex.skedula.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.app.AboutActivity;
import com.eldadex.skedula.ui.app.SchoolsListActivity;
import com.eldadex.skedula.ui.app.SettingsActivity;
import com.eldadex.skedula.ui.launch.LoginActivity;
import com.eldadex.skedula.ui.mail.MailboxActivity;
import com.eldadex.skedula.utils.FeedbackHandler;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.Tracker;

/**
 * The home screen: the list of the user's classrooms and courses (MainFragment) and the menu to
 * mail, change school, settings, about and log out.
 */
public class MainHolderActivity extends BaseActivity {

    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_holder);
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        // Only when there is no saved state: after recreation the fragment manager restores the
        // existing MainFragment, so adding another would stack a duplicate, and the app open would
        // be counted twice.
        if (savedInstanceState == null) {
            new FeedbackHandler(this).countAppOpen();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new MainFragment())
                    .commit();
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fetched before branching because every handled item logs an event with it, and logout
        // also ends it.
        Session session = Session.getSession(this);
        int id = item.getItemId();
        if (id == R.id.action_mail) {
            Utils.logFirebaseEvent(firebaseAnalytics, "open_mail_from_drawer", session, this);
            startActivity(new Intent(this, MailboxActivity.class));
        } else if (id == R.id.action_change_school) {
            Utils.logFirebaseEvent(firebaseAnalytics, "open_change_schools", session, this);
            startActivity(new Intent(this, SchoolsListActivity.class));
        } else if (id == R.id.action_settings) {
            Utils.logFirebaseEvent(firebaseAnalytics, "open_settings", session, this);
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_about) {
            Utils.logFirebaseEvent(firebaseAnalytics, "open_about", session, this);
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.action_logout) {
            Utils.logFirebaseEvent(firebaseAnalytics, "logout", session, this);
            // Both the auth preferences and the Session are logged out before LoginActivity
            // starts.
            AuthSessionPref.INSTANCE.logout();
            session.logout();
            Intent login = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from the login
            // screen cannot return here or to any screen opened behind this one.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            finish();
        } else {
            // Unhandled items go to the superclass; every handled branch falls through to return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
