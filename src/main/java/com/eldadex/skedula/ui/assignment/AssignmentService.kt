/*
 * Retrofit interface whose methods each return an IOCall for an assignments endpoint, resolved
 * against the Retrofit base URL.
 */
package com.eldadex.skedula.ui.assignment

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.ui.assignment.model.Assignment
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AssignmentService {

    @GET("assignments/{assignmentId}")
    fun getAssignmentData(@Path("assignmentId") assignmentId: String): IOCall<Assignment>

    /**
     * Sends the assignment as the assignmentDetails query parameter rather than as a request body,
     * and reads the reply as a JSONObject.
     */
    @PUT("assignments/{assignmentId}")
    fun updateAssignment(
            @Path("assignmentId") assignmentId: String,
            @Query("assignmentDetails") assignDetails: Assignment
    ): IOCall<JSONObject>

    @POST("assignments")
    fun createAssignment(@Query("assignmentDetails") assignDetails: Assignment): IOCall<JSONObject>

}
