package com.eldadex.skedula.network

import android.os.Handler
import android.os.Looper
import com.eldadex.skedula.Session
import com.eldadex.skedula.session.AuthSessionPref
import com.eldadex.skedula.session.StaticPref
import com.eldadex.skedula.utils.Utils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * The Retrofit clients of the app: [baseUrlRetrofit] for `{server}api/`, [currentRetrofit] for the
 * chosen school and term, `{server}api/schools/{schoolId}/terms/{termId}/` (the base one until a
 * school is chosen). Every request carries the headers `app`, `authToken` and `version`, and every
 * [IOCall] answers on the main thread.
 */
object RetrofitInstance {

    enum class Server {
        dev, prod, staging
    }

    private val clients = HashMap<String, Retrofit>()

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("app", AuthSessionPref.appId)
                    .header("version", Utils.getVersionNumber(StaticPref.context))
                // GradingService sends its own authToken header; an empty session sends none.
                val token = AuthSessionPref.authToken
                if (chain.request().header("authToken") == null && token != null) {
                    request.header("authToken", token)
                }
                chain.proceed(request.build())
            }
            .build()
    }

    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    private val server: String
        get() = Session.getSession(StaticPref.context).server

    @get:JvmName("baseUrlRetrofitProperty")
    val baseUrlRetrofit: Retrofit
        get() = retrofitFor(server + "api/")

    private var schoolRetrofit: Retrofit? = null

    @get:JvmName("currentRetrofitProperty")
    @set:JvmName("currentRetrofitProperty")
    var currentRetrofit: Retrofit
        get() = schoolRetrofit ?: baseUrlRetrofit
        set(value) {
            schoolRetrofit = value
        }

    fun getBaseUrlRetrofit(): Retrofit = baseUrlRetrofit

    fun getCurrentRetrofit(): Retrofit = currentRetrofit

    fun setSchoolAndTerm(schoolId: String, termId: String) {
        currentRetrofit = retrofitFor(server + "api/schools/$schoolId/terms/$termId/")
    }

    @Synchronized
    private fun retrofitFor(baseUrl: String): Retrofit = clients.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .callbackExecutor(mainThread)
            .addCallAdapterFactory(IOCallAdapterFactory())
            .addConverterFactory(IOCallAdapterFactory.JSONObjectConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
