package com.eldadex.skedula.network

interface NetworkCallListener {
    fun updateUIOnCallFailure()
    fun onNoData()
    /**
     * errorConst identifies the error kind; the message and the Throwable may be null.
     */
    fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?)
}
