package com.eldadex.skedula.ui.main;

import android.os.Bundle;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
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
        setContentView(R.layout.activity_main);
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
    }

    public Tracker getTracker() {
        return tracker;
    }
}
