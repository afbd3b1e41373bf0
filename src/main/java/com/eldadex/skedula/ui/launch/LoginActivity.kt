/*
 * Runs a sign-in screen that passes the typed user id and password to a presenter, then reacts to
 * the view callbacks that presenter invokes. Pressing the button hides the keyboard, puts the
 * screen into a loading state and submits the credentials. The navigation, failure, OK-dialog and
 * error callbacks return the button and label to idle. The yes/no dialog leaves the loading state
 * in place. Both navigation targets clear the current task, so this screen does not stay behind
 * them.
 */
package com.eldadex.skedula.ui.launch

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import android.view.View
import android.widget.Toast

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import com.eldadex.skedula.R
import com.eldadex.skedula.session.AuthSessionPref
import com.eldadex.skedula.ui.BaseActivity
import com.eldadex.skedula.ui.app.SchoolsListActivity
import com.eldadex.skedula.ui.main.MainHolderActivity
import com.eldadex.skedula.utils.Utils

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), ServerSwitchingView {
    // Set in onCreate and used only by the login button; being lateinit, any earlier access
    // throws.
    private lateinit var presenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        presenter = AuthPresenter(this)

        // A stored user id is pre-filled so only the password needs typing; with no stored id,
        // focus starts on the user id field instead.
        if (AuthSessionPref.userId.isNotEmpty()) {
            username_text.setText(AuthSessionPref.userId)
            password_text.isFocusable = true
            password_text.requestFocus()
        } else {
            username_text.isFocusable = true
            username_text.requestFocus()
        }

        // Loading starts before submitting, which disables the button so a second tap cannot send
        // the credentials again while a result is pending.
        login_btn.setOnClickListener {
            Utils.hideKeyboard(this)
            startLoading()
            presenter.submitCredentials(username_text.text.toString(),
                                        password_text.text.toString())
        }
    }

    // INVISIBLE keeps the label's layout space, so swapping it with the progress indicator does
    // not shift the layout.
    private fun startLoading() {
        login_btn.isEnabled = false
        label_login_sign_in.visibility = View.INVISIBLE
        progress_login_sign_in.visibility = View.VISIBLE
    }

    // Reverses startLoading so the user can retry after any outcome that calls it.
    private fun stopLoading() {
        login_btn.isEnabled = true
        label_login_sign_in.visibility = View.VISIBLE
        progress_login_sign_in.visibility = View.INVISIBLE
    }

    override fun navigateToMain() {
        stopLoading()
        // NEW_TASK together with CLEAR_TASK removes the existing task, including this screen, so
        // Back from the main screen does not return to login.
        startActivity(Intent(this, MainHolderActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    override fun onSessionFailure() {
        stopLoading()
    }

    override fun navigateToSchoolList() {
        stopLoading()
        startActivity(Intent(this, SchoolsListActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("is_new", true)
        })
    }

    override fun showOkDialog(msg: Int) {

        AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .create()
                .show()

        // show() does not wait for the dialog to close, so loading ends as soon as the dialog
        // appears.
        stopLoading()
    }

    override fun showOkDialogWithListener(msg: Int, title: Int, listener: (DialogInterface, Int) -> Unit) {
        val message = SpannableString(getString(msg))
        // Turns emails, phone numbers, web and map addresses in the message text into link spans;
        // the OK button hands control to the caller's listener.
        Linkify.addLinks(message, Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES)
        AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.ok) { dialog, id -> listener(dialog, id) }
                .setCancelable(true)
                .create()
                .show()
        stopLoading()
    }

    // Not cancelable, so only the two buttons can close it; loading is not stopped here and is
    // left to the listeners or later callbacks.
    override fun showYesNoDialog(msg: Int, title: Int, yesListener: (DialogInterface, Int) -> Unit, noListener: (DialogInterface, Int) -> Unit) {
        AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { dialog, id -> yesListener(dialog, id) }
                .setNegativeButton(R.string.no) { dialog, id -> noListener(dialog, id) }
                .create()
                .show()
    }

    override fun showErrorString(string: String) {
        // An empty message shows no toast but still ends loading.
        if (string.isNotEmpty()) {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
        }
        stopLoading()
    }

    override fun showBiometricDialog(callback: BiometricPrompt.AuthenticationCallback) {
    }

    override fun askSwitchServer() {
        TODO("not implemented")
    }

    override fun resetAfterServerSwitch() {
        TODO("not implemented")
    }

    // Builds a manager for this activity on each call, so this screen never returns the null that
    // the interface permits.
    override fun getBiometrics(): BiometricManager {
        return BiometricManager.from(this)
    }
}
