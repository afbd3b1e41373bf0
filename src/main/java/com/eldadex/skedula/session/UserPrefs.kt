/*
 * Keeps the signed-in user's session and profile values in Kotpref-backed preferences, held in one
 * process-wide object so they persist between launches; getUserFullName joins the stored first and
 * last names.
 */
package com.eldadex.skedula.session

import com.eldadex.skedula.ui.launch.old.UserProfile
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref

object UserPrefs : KotprefModel() {

    var termId    by stringPref()
    var schoolId  by stringPref()
    var username  by stringPref()
    var email     by stringPref()
    var firstName by stringPref()
    var lastName  by stringPref()

    /**
     * Reads as the teacher user type until a value has been stored.
     */
    var userType by enumValuePref(UserProfile.USERTYPE.teacher)
    var massEmailPermission by stringPref()
    var authTimestamp by longPref(0)

    var authToken         by stringPref()
    var authId         by intPref()

    var schoolName by stringPref()

    fun getUserFullName ():String {
        return String.format("%s %s",firstName, lastName)
    }

}
