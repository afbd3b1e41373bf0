/*
 * Lists the Retrofit endpoints for sign-in and setup: auth server info, credential authorization,
 * a code-and-state exchange, the user profile, its students and the school list, each returned as
 * the app's IOCall. The authorize request uses an absolute URL whose host comes from the
 * authServer path value, so it goes to the server passed in rather than the configured base URL,
 * with client_id and state sent as query parameters.
 */
package com.eldadex.skedula.ui.launch

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.ui.app.School
import com.eldadex.skedula.ui.launch.old.AuthServerInfoModel
import com.eldadex.skedula.ui.launch.old.Exchange
import com.eldadex.skedula.ui.launch.old.UserLogin
import com.eldadex.skedula.ui.launch.old.UserProfile
import com.eldadex.skedula.ui.student.Student
import java.util.ArrayList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LaunchService {

    @GET("auth/login")
    fun getAuthServerInfo() : IOCall<AuthServerInfoModel>

    // The credentials travel in the form body, never in the URL.
    @FormUrlEncoded
    @POST("https://{authServer}/api/v1/auth/authorize")
    fun getLoginAuthorization(
        @Path("authServer") authServer: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Query("client_id") clientId: String,
        @Query("state") state: String
    ): IOCall<UserLogin>

    /**
     * Unlike authorize, this call sends its code and state in the query string and has no form
     * body.
     */
    @POST("auth/exchange")
    fun postExchangeSKDKey(
        @Query("code") code: String,
        @Query("state") state: String
    ): IOCall<Exchange>

    @GET("auth/profile")
    fun getUserProfile(): IOCall<UserProfile>

    @GET("auth/profile/students")
    fun getStudentList(): IOCall<ArrayList<Student>>

    @GET("schools")
    fun getSchools(): IOCall<ArrayList<School>>

}
