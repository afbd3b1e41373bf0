// Stand-in for Fabric Answers' RatingEvent (see Answers.java).
package com.crashlytics.android.answers;

public class RatingEvent {
    private int rating;

    public RatingEvent putRating(int rating) {
        this.rating = rating;
        return this;
    }

    int getRating() {
        return rating;
    }
}
