/*
 * Keeps feedback-prompt state as preferences, where a starRating of -1 means no rating was saved.
 */
package com.eldadex.skedula.session

import com.chibatching.kotpref.KotprefModel

object FeedbackPrefs : KotprefModel() {
    var starRating: Float by floatPref(-1f)
    var feedbackNagDisabled: Boolean by booleanPref(false)
    var feedbackDontAsk: Boolean by booleanPref(false)

    fun hasStarRating(): Boolean {
        return starRating != -1f
    }
}
