/*
 * Declares the Retrofit endpoint that fetches a student's progress in one course, optionally
 * narrowed to a marking period, as a list wrapped in the app's IOCall.
 */
package com.eldadex.skedula.ui.grading

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.session.AuthSessionPref
import com.eldadex.skedula.ui.student.courses.model.CourseProgress
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface GradingService {

    /**
     * The authToken header defaults to the value read from AuthSessionPref at each call, so
     * callers usually pass only the ids and period; a null markingPeriod leaves the query
     * parameter out.
     */
    @GET("students/{studentId}/courses/{courseId}/progress")
    fun getStudentCourseWithProgress(@Path("studentId") studentId: String,
                                     @Path("courseId") courseId: String,
                                     @Query("markingPeriod") markingPeriod: String?,
                                     @Header("authToken") authToken: String? =
                                             AuthSessionPref.authToken): IOCall<List<CourseProgress>>
}
