/*
 * Contract the login screen uses to submit credentials, choose a server, or cancel.
 */
package com.eldadex.skedula.ui.launch

import com.eldadex.skedula.network.RetrofitInstance

interface LoginPresenter {
    fun submitCredentials(userId: String, password: String)
    fun selectServer(server: RetrofitInstance.Server)
    fun cancel()
}
