package com.eldadex.skedula.network

interface NetworkCallListener {
    fun updateUIOnCallFailure()
    fun onNoData()
    /**
     * errorConst identifies the error kind; the Throwable is non-null.
     */
    fun triggerErrorMessage(errorConst: Int, errorMessage: String, t: Throwable)
}
