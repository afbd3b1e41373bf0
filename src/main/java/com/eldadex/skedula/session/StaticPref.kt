/*
 * Holds device-level preferences and past selections, such as device id, last term, username and
 * school, biometrics flags and the chosen server.
 */
package com.eldadex.skedula.session

import com.eldadex.skedula.Session
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref

object StaticPref : KotprefModel() {
    var deviceId: String by stringPref()
    var privacyDialogWasShown: Boolean by booleanPref()
    var lastTermSelected: String by stringPref()
    var lastUsernameUsed: String by stringPref()
    var lastSchoolSelected: String by stringPref()
    /**
     * Reads as -1 until a version is stored.
     */
    var appVersion: Int by intPref(-1)


    var checkedBiometrics: Boolean by booleanPref(false)
    var useBiometrics: Boolean by booleanPref(false)

    /**
     * Stored through Kotpref's enumValuePref and reads as prod when nothing has been saved.
     */
    var serverPointer: Session.SERVER by enumValuePref(Session.SERVER.prod)

    /**
     * Looks at the selected server; no server changes anything yet.
     */
    fun getServer() {
        when (serverPointer) {
            Session.SERVER.dev -> return
            Session.SERVER.prod -> return
            Session.SERVER.staging -> return
            else -> return
        }
    }
}
