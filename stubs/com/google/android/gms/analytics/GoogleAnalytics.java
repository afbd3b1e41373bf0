// Stand-in for Google Analytics v4 (play-services-analytics), which cannot run off a device:
// only the members the app calls. Hits go to the Android log; nothing leaves the machine.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
