// Stand-in for Crashlytics (Fabric), a crash-reporting service: the members the app calls, writing
// to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
