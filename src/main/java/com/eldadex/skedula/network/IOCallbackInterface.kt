/*
 * Receives the outcome of an enqueued call, split into success and five failure kinds; every
 * failure handler also gets a NetworkCallListener, success only the typed response.
 */
package com.eldadex.skedula.network

import retrofit2.Response
import java.io.IOException

interface IOCallbackInterface<T> {

    fun success(response: Response<T>)
    fun clientError(response: Response<*>, listener: NetworkCallListener)
    fun serverError(response: Response<*>, listener: NetworkCallListener)
    fun networkError(e: IOException, listener: NetworkCallListener)
    fun unauthenticated(response: Response<*>, listener: NetworkCallListener)
    fun unexpectedError(t: Throwable?, listener: NetworkCallListener)
}
