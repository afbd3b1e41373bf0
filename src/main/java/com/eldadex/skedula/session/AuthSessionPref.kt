/*
 * Stores login session values as Kotpref preferences in one shared object. isLoggedIn depends only
 * on authToken. logout clears the model, points RetrofitInstance.currentRetrofit back at
 * baseUrlRetrofit, then restores userId, schoolId and term.
 */
package com.eldadex.skedula.session

import com.eldadex.skedula.network.RetrofitInstance
import com.chibatching.kotpref.KotprefModel

object AuthSessionPref : KotprefModel() {
    var authToken: String? by nullableStringPref()
    var userId: String by stringPref()
    var password: String by stringPref()
    var schoolId: String? by nullableStringPref()
    var term: String? by nullableStringPref()

    var appId: String by stringPref("skedula.api")

    private var authCheckTimestamp: Long by longPref(0L)
    var mailNewToMe: String by stringPref("")

    var firebaseToken: String by stringPref("")


    var userShownPushDialog: Boolean by booleanPref(false)

    val isLoggedIn: Boolean
        get() {
            // A null token and an empty string both count as logged out.
            return !authToken.isNullOrEmpty()
        }

    /**
     * Clears the session but keeps the user, school and term selection.
     */
    fun logout() {
        val userId = userId
        val schoolId = schoolId
        val term = term

        // clear() empties every pref of this model, so the three values are copied into locals
        // beforehand and written back afterwards.
        clear()

        RetrofitInstance.currentRetrofit = RetrofitInstance.baseUrlRetrofit

        this.userId = userId
        this.schoolId = schoolId
        this.term = term
    }

    /**
     * Always asks for a session check.
     */
    val isTimeForSessionCheck: Boolean
        get() {
            return true
        }

}
