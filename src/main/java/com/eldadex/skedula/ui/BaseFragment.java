/*
 * Fragment base whose onResume collects the application's Realm instance, error handler, Firebase
 * Analytics instance and app tracker, then passes them with the host activity to
 * Utils.checkIfAttendanceSavedAndSend. The public firebaseAnalytics field is assigned only here in
 * onResume, so it is null until the fragment first resumes.
 */
package com.eldadex.skedula.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

public class BaseFragment extends Fragment {

    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Realm realm;
        ErrorHandler errorHandler;
        MainApp application;

        // A detached fragment has no activity; a new MainApp is built to supply the values, and
        // getActivity() still passes null to the call at the end.
        if (getActivity() != null) {
            application = ((MainApp) getActivity().getApplication());
        } else {
            application = new MainApp();
        }

        realm = application.getApplicationRealmInstance();
        errorHandler = application.getErrorHandler();
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        Tracker tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        Utils.checkIfAttendanceSavedAndSend(getActivity(), tracker, realm, errorHandler);
    }
}
