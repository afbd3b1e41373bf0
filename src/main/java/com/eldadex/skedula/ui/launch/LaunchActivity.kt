/*
 * Hosts the launch step. onCreate builds a LaunchPresenter with this activity as its view, which
 * immediately shows the privacy notice or starts session validation, and onStop cancels that
 * presenter's repository calls. The presenter then calls back into the navigation methods, each of
 * which starts the next screen with NEW_TASK and CLEAR_TASK so the launch screen is removed from
 * the back stack. The dialog helpers serve the privacy notice, error messages and the biometric
 * prompt.
 */
package com.eldadex.skedula.ui.launch

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.BaseActivity
import com.eldadex.skedula.ui.app.SchoolsListActivity
import com.eldadex.skedula.ui.main.MainHolderActivity

class LaunchActivity : BaseActivity(), View {

    private lateinit var presenter: SessionValidationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's init block may show a dialog right away, so this must run after
        // super.onCreate.
        presenter = LaunchPresenter(this)
    }

    override fun onStop() {
        super.onStop()
        // Pending session requests are cancelled whenever the screen stops being visible.
        presenter.cancel()
    }

    override fun navigateToMain() {
        val intent = Intent(this, MainHolderActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun onSessionFailure() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun navigateToSchoolList() {
        val intent = Intent(this, SchoolsListActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The school list is told it was opened from launch through the is_new extra.
        intent.putExtra("is_new", true)
        startActivity(intent)
    }

    override fun showOkDialogWithListener(msg: Int, title: Int,
                                          listener: (DialogInterface, Int) -> Unit) {
        // Linkify.ALL turns web addresses, e-mail addresses and phone numbers in the message into
        // links. Because the dialog cannot be cancelled, the listener runs only through the OK
        // button.
        val msgString = SpannableString(getString(msg))
        Linkify.addLinks(msgString, Linkify.ALL)
        AlertDialog.Builder(this)
            .setMessage(msgString)
            .setTitle(title)
            .setPositiveButton(R.string.ok) { dialog, int ->
                listener.invoke(dialog, int)
            }
            .setCancelable(false)
            .create().show()
    }

    override fun showOkDialog(msg: Int) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .create().show()
    }

    override fun showErrorString(string: String) {
        // The dialog is skipped once the activity is finishing or destroyed, and runOnUiThread
        // lets callbacks from any thread show it.
        if(!isDestroyed && !isFinishing) {
            runOnUiThread {
                AlertDialog.Builder(this)
                    .setMessage(string)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setCancelable(true)
                    .create().show()
            }
        }
    }

    override fun showBiometricDialog(callback: BiometricPrompt.AuthenticationCallback) {
        // The main executor delivers the callback on the UI thread, and allowing device
        // credentials lets the user fall back to the screen lock instead of a biometric.
        val biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_prompt_title))
            .setDescription(getString(R.string.biometric_subtitle))
            .setDeviceCredentialAllowed(true)
            .build()
        biometricPrompt.authenticate(promptInfo)
    }
}
