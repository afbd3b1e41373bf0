package com.eldadex.skedula.network

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executor

/**
 * Lets Retrofit services return [IOCall]: a 2xx answer goes to `success`, 401 to
 * `unauthenticated`, other 4xx to `clientError`, 5xx to `serverError`, an [IOException] to
 * `networkError` and anything else to `unexpectedError`, each on the Retrofit callback executor.
 */
class IOCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != IOCall::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        val executor = retrofit.callbackExecutor() ?: Executor { it.run() }
        return object : CallAdapter<Any, IOCall<Any>> {
            override fun responseType(): Type = responseType
            override fun adapt(call: Call<Any>): IOCall<Any> = IOCallAdapter(call, executor)
        }
    }

    private class IOCallAdapter<T>(private val call: Call<T>, private val executor: Executor) : IOCall<T> {

        override fun execute(): Response<out T> = call.execute()

        override fun enqueue(callback: IOCallbackInterface<T>, listener: NetworkCallListener) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    executor.execute {
                        when (response.code()) {
                            in 200..299 -> callback.success(response)
                            401 -> callback.unauthenticated(response, listener)
                            in 400..499 -> callback.clientError(response, listener)
                            in 500..599 -> callback.serverError(response, listener)
                            else -> callback.unexpectedError(
                                RuntimeException("Unexpected response " + response.code()), listener)
                        }
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    executor.execute {
                        if (t is IOException) callback.networkError(t, listener)
                        else callback.unexpectedError(t, listener)
                    }
                }
            })
        }

        override fun cancel() = call.cancel()

        override fun clone(): IOCall<T> = IOCallAdapter(call.clone(), executor)
    }

    /** Reads an `IOCall<JSONObject>` answer, which Gson cannot build. */
    class JSONObjectConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                           retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { JSONObject(it.string()) }
            else null
    }
}
