/*
 * Drives the credential login screen. It checks that both fields are filled before asking
 * SessionRepository to log in, then reacts to the repository's callbacks. After a successful
 * session it navigates straight away if biometrics were already decided, otherwise it asks once
 * and stores the answer in StaticPref first. nextNav carries the chosen destination across the
 * asynchronous dialog, so each success callback sets it before calling checkBiometrics.
 */
package com.eldadex.skedula.ui.launch

import androidx.biometric.BiometricManager
import com.eldadex.skedula.R
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.session.StaticPref

class AuthPresenter(val view: ServerSwitchingView)
    : SessionRepository.LoginAPIListener(), LoginPresenter {

    /**
     * Created with this presenter as its listener, so login results return through the overridden
     * callbacks below.
     */
    val repository : SessionRepository = SessionRepository.Factory.create(this)

    private var nextNav = NextNav.schools
    enum class NextNav {
        main, schools
    }

    override fun submitCredentials(userId: String, password: String) {
        if(userId.isNotEmpty() && password.isNotEmpty()){
            repository.loginWithCredentials(userId, password, true)
        } else {
            view.showOkDialog(R.string.empty_login_error)
        }
    }

    override fun selectServer(server: RetrofitInstance.Server) {
       TODO("not implemented")
    }

    override fun cancel() {
        repository.cancel()
    }

    /**
     * A session that already has a school leads to the main screen; onSessionSuccess leads to the
     * school list instead.
     */
    override fun onSessionSuccessWithSchool() {
        if(StaticPref.checkedBiometrics){
            view.navigateToMain()
        } else {
            nextNav = NextNav.main
            checkBiometrics()
        }
    }

    override fun onSessionSuccess() {
        if(StaticPref.checkedBiometrics){
            view.navigateToSchoolList()
        } else {
            nextNav = NextNav.schools
            checkBiometrics()
        }
    }

    /**
     * Biometrics are offered only when the view returns a manager and canAuthenticate reports
     * BIOMETRIC_SUCCESS. Every branch sets checkedBiometrics to true, so the question appears at
     * most once, and navigate runs only after useBiometrics is stored; with the dialog, that
     * happens when the user taps yes or no.
     */
    private fun checkBiometrics() {
        val manager = view.getBiometrics()
        if(manager == null){
            StaticPref.checkedBiometrics = true
            StaticPref.useBiometrics = false
            navigate()
        } else {
            if(BiometricManager.BIOMETRIC_SUCCESS == manager.canAuthenticate()){
                view.showYesNoDialog(
                        R.string.biometric_question,
                        R.string.secure_mode_title,
                        yesListener = {dialog, int ->
                            dialog.dismiss()
                            StaticPref.checkedBiometrics = true
                            StaticPref.useBiometrics = true
                            navigate()
                        },
                        noListener = {dialog, int ->
                            dialog.dismiss()
                            StaticPref.checkedBiometrics = true
                            StaticPref.useBiometrics = false
                            navigate()
                        })
            } else {
                StaticPref.checkedBiometrics = true
                StaticPref.useBiometrics = false
                navigate()
            }
        }
    }

    private fun navigate() {
        when(nextNav){
            NextNav.main -> view.navigateToMain()
            NextNav.schools -> view.navigateToSchoolList()
        }
    }

    override fun onBadCredentials() {
        view.showOkDialog(R.string.login_error_message)
        view.onSessionFailure()
    }

    /**
     * Runs the inherited failure handling before sending the view back to its failure state.
     */
    override fun onLoginFailure() {
        super.onLoginFailure()
        view.onSessionFailure()
    }

    /**
     * Left empty, so a credentials request from the repository causes no action on this screen.
     */
    override fun needCredentials() {}
}
