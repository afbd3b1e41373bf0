/*
 * Extends the login view contract with server-switch prompts, a yes/no dialog and access to a
 * biometric manager that may be null.
 */
package com.eldadex.skedula.ui.launch

import android.content.DialogInterface

import androidx.biometric.BiometricManager

interface ServerSwitchingView : View {
    fun askSwitchServer()

    fun resetAfterServerSwitch()

    fun getBiometrics(): BiometricManager?

    fun showYesNoDialog(msg: Int, title: Int, yesListener: (DialogInterface, Int) -> Unit, noListener: (DialogInterface, Int) -> Unit)
}
