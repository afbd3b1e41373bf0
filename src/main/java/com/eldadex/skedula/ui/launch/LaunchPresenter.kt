/*
 * Validates a stored session at app launch and routes the user onward. On first launch it shows
 * the privacy notice; validation starts only after it is acknowledged, and the flag and a device
 * id are saved at that point. Repository callbacks then lead to the main screen, the school list,
 * or the login screen, with a biometric prompt in between when the repository asks for
 * credentials.
 */
package com.eldadex.skedula.ui.launch

import androidx.biometric.BiometricPrompt
import com.eldadex.skedula.R
import com.eldadex.skedula.session.StaticPref
import java.util.UUID

class LaunchPresenter(val view: View)
    : SessionRepository.LoginAPIListener(), SessionValidationPresenter {

    val repository: SessionRepository = SessionRepository.Factory.create(this)

    init {
        if (!StaticPref.privacyDialogWasShown) {
            view.showOkDialogWithListener(R.string.privacy_message,
                R.string.privacy_title) { dialog, int ->
                dialog.dismiss()
                StaticPref.privacyDialogWasShown = true
                // A new random UUID is stored together with the privacy flag, so it is generated
                // only on that first acknowledgement.
                StaticPref.deviceId = UUID.randomUUID().toString()
                validateSession()
            }
        } else {
            validateSession()
        }
    }

    override fun cancel() {
        repository.cancel()
    }

    override fun onLoginFailure() {
        super.onLoginFailure()
        view.onSessionFailure()
    }

    override fun validateSession() {
        repository.validateSession()
    }

    override fun onBadCredentials() {
        view.onSessionFailure()
    }

    /**
     * Success tells the repository the session is validated. An error shows its message and falls
     * back to login, while a single failed attempt only shows a message and leaves the prompt open
     * for another try.
     */
    override fun needCredentials() {
        view.showBiometricDialog(object: BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                view.showErrorString("Authentication Error: $errString")
                view.onSessionFailure()
            }

            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult
            ) {
                super.onAuthenticationSucceeded(result)
                repository.sessionValidated()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                view.showErrorString("Unable to authenticate.")
            }
        })
    }

    override fun onSessionSuccessWithSchool() {
        view.navigateToMain()
    }

    override fun onSessionSuccess() {
        view.navigateToSchoolList()
    }
}
