// Stand-in for Raygun's old Android client (its real package name), a crash-reporting service:
// the one member the app calls, writing to the Android log.
package main.java.com.mindscapehq.android.raygun4android;

import android.util.Log;

public class RaygunClient {
    public static void Send(Throwable throwable) {
        Log.e("Raygun", "Send", throwable);
    }
}
