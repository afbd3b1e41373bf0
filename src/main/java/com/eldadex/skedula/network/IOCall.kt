/*
 * A Retrofit-like call: execute synchronously, enqueue with a callback and listener, cancel, or
 * clone.
 */
package com.eldadex.skedula.network

import retrofit2.Response
import java.io.IOException

interface IOCall<T> {

    @Throws(IOException::class)
    fun execute(): Response<out T>

    fun enqueue(callback: IOCallbackInterface<T>, listener: NetworkCallListener)

    fun cancel()

    fun clone(): IOCall<out T>
}
