/*
 * Reports failed API calls: each failure handler passes an error message to the
 * NetworkCallListener, asks it to update the UI for failure (skipped for some network errors),
 * logs the status or exception, and then calls onFinish. Messages for HTTP errors come from the
 * "message" field of the JSON error body. Only serverError falls back to the HTTP reason phrase.
 * Subclasses override onFinish for work that must run after any failure.
 */
package com.torvetro.messenger.network

import android.util.Log
import com.eldadex.skedula.network.IOCallbackInterface
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.utils.ErrorHandler
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Base implementation of [IOCallbackInterface].
 * @see [IOCallbackInterface]
 */
abstract class IOCallback<T> : IOCallbackInterface<T> {

    /**
     * Called last by every failure handler here; does nothing unless overridden.
     */
    open fun onFinish() {}

    override fun unauthenticated(response: Response<*>, listener: NetworkCallListener) {
        // There is no fallback here, so a body without a "message" field gives the listener "".
        listener.triggerErrorMessage(ErrorHandler.CALL_ERROR, getErrorMessageFromErrorBody(response.errorBody()), null)
        listener.updateUIOnCallFailure()
        Log.e("Unauth - APICall", response.code().toString() + response.message())
        onFinish()
    }

    override fun unexpectedError(t: Throwable?, listener: NetworkCallListener) {
        listener.triggerErrorMessage(ErrorHandler.CALL_ERROR, t?.message, t)
        listener.updateUIOnCallFailure()
        Log.e("Unexp - APICall", t?.message, t)
        onFinish()
    }

    override fun serverError(response: Response<*>, listener: NetworkCallListener) {
        val error = getErrorMessageFromErrorBody(response.errorBody())
        // For example, a body {"message":"Quota exceeded"} shows "Quota exceeded", while an
        // unparsable body gives "" and the reason phrase is shown instead.
        if (!error.isNullOrEmpty())
            listener.triggerErrorMessage(ErrorHandler.CALL_ERROR,error,null)
        else
            listener.triggerErrorMessage(ErrorHandler.CALL_ERROR, response.message(), null)
        listener.updateUIOnCallFailure()
        Log.e("Server - APICall", response.code().toString() + response.message())
        onFinish()
    }

    override fun clientError(response: Response<*>, listener: NetworkCallListener) {
        listener.triggerErrorMessage(ErrorHandler.CALL_ERROR, getErrorMessageFromErrorBody(response.errorBody()), null)
        listener.updateUIOnCallFailure()
        Log.e("Client - APICall", response.code().toString() + response.message())
        onFinish()
    }

    override fun networkError(e: IOException, listener: NetworkCallListener) {
        val err = e.message
        listener.triggerErrorMessage(ErrorHandler.CALL_ERROR, e.message, e)
        // A message containing "Cancel" still reaches triggerErrorMessage but skips the failure UI
        // update; a null message counts as a failure.
        if (err == null || !err.contains("Cancel"))
            listener.updateUIOnCallFailure()
        Log.e("Network - APICall", e.message ,e)
        onFinish()
    }

    /** Reads the "message" field of a JSON error body, or "" if there is none. */
    private fun getErrorMessageFromErrorBody(errorBody: ResponseBody?): String
    {
        var errorBodyMessage = ""

        if (errorBody != null) {
            try {
                // string() reads the body stream, and invalid JSON or a missing key throws,
                // leaving "".
                errorBodyMessage = JSONObject(errorBody.string()).getString("message")
            } catch (e: Exception) {
                Log.e("ErrorBody Message: ", e.toString())
            }
        }
        return errorBodyMessage
    }
}
