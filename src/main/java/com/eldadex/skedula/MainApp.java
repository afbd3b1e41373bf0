package com.eldadex.skedula;

import android.app.Application;

import com.chibatching.kotpref.Kotpref;
import com.eldadex.skedula.service.ObjectBox;
import com.eldadex.skedula.utils.ErrorHandler;
import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;

import java.util.HashMap;

/**
 * The application. It sets up the preferences, the databases and the device year class before the
 * first screen opens. Fragments may build a detached instance with new MainApp(), so the tracker,
 * Realm and error handler getters work without onCreate having run on that instance.
 */
public class MainApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final HashMap<TrackerName, Tracker> trackers = new HashMap<>();
    private static ErrorHandler errorHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        Kotpref.INSTANCE.init(this);
        Realm.init(this);
        ObjectBox.INSTANCE.init(this);
        errorHandler = new ErrorHandler(this);
        Session.getSession(this).setYearClass(YearClass.get(this));
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
        }
        return trackers.get(trackerName);
    }

    public Realm getApplicationRealmInstance() {
        return Realm.getDefaultInstance();
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
