// Stand-in for Fabric Answers, an analytics service: the members the app calls, writing to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logRating(RatingEvent event) {
        Log.d("Answers", "rating " + event.getRating());
    }
}
