/*
 * Lists what a launch screen must provide for session handling: error text, OK dialogs, moving on
 * to the main screen or the school list, and a biometric prompt.
 */
package com.eldadex.skedula.ui.launch

import android.content.DialogInterface
import androidx.biometric.BiometricPrompt

interface View {
    fun showErrorString(string: String)
    fun onSessionFailure()
    fun showOkDialog(msg: Int)
    fun showOkDialogWithListener(msg: Int, title: Int, listener: (DialogInterface, Int) -> Unit)

    fun navigateToMain()
    fun navigateToSchoolList()
    fun showBiometricDialog(callback: BiometricPrompt.AuthenticationCallback)
}
