/*
 * Declares the two calls a presenter gives its screen: starting a session check and cancelling it.
 */
package com.eldadex.skedula.ui.launch

interface SessionValidationPresenter {
    fun cancel()
    fun validateSession()
}
