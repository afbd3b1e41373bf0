/*
 * Declares the Retrofit endpoints for a student's courses: progress, daily and per-course
 * attendance, course info, assignments and their files. Every call returns an IOCall typed with
 * the model it parses. Each path is filled from the studentId, courseId or assignmentId arguments.
 * Query parameters that have Kotlin defaults can be left out by Kotlin callers.
 */
package com.eldadex.skedula.ui.student.courses

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.ui.student.courses.model.CourseInfoResponse
import com.eldadex.skedula.ui.student.courses.model.CourseMonthlyAttend
import com.eldadex.skedula.ui.student.courses.model.CourseProgress
import com.eldadex.skedula.ui.student.courses.model.DailyAttendance
import com.eldadex.skedula.ui.student.courses.model.DailyAttendanceResponse
import com.eldadex.skedula.ui.student.courses.model.FileUrl
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface CourseService {

    @GET("students/{studentId}/courses/progress")
    fun getStudentCoursesAndProgress(@Path("studentId") studentId: String): IOCall<List<CourseProgress>>

    /**
     * startDate and endDate are sent as plain strings, so the caller decides their format.
     */
    @GET("students/{studentId}/attendance")
    fun getStudentDailyAttendance(
        @Path("studentId") studentId: String, @Query("startDate") startDate:
        String, @Query("endDate") endDate: String
    ): IOCall<List<DailyAttendanceResponse>>

    /**
     * Uses the same path as getStudentCourseWithProgress but sends no markingPeriod query.
     */
    @GET("students/{studentId}/courses/{courseId}/progress")
    fun getStudentCourseAverage(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String
    ): IOCall<List<CourseProgress>>

    /**
     * Retrofit leaves out a null query value, so a null mp makes this request identical to
     * getStudentCourseAverage.
     */
    @GET("students/{studentId}/courses/{courseId}/progress")
    fun getStudentCourseWithProgress(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String, @Query("markingPeriod") mp: String?
    ): IOCall<List<CourseProgress>>


    @GET("students/{studentId}/courses/{courseId}")
    fun getCourseInfo(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String
    ): IOCall<CourseInfoResponse>

    /**
     * groupBy is sent as month unless the caller passes another value.
     */
    @GET("students/{studentId}/courses/{courseId}/attendance/totals")
    fun getAttendanceTotals(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String,
        @Query("groupBy") groupBy:String = "month"
    ): IOCall<CourseMonthlyAttend>

    @GET("students/{studentId}/courses/{courseId}/attendance")
    fun getStudentCourseAttendance(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String,
        @Query("include") include:String="courses"
    ): IOCall<List<DailyAttendance>>

    @GET("students/{studentId}/courses/{courseId}/assignments")
    fun getStudentAssignmentList(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String,
        @Query("grade") grade:Boolean=true
    ): IOCall<List<StudentAssignment>>

    /**
     * files and grade are both sent as true by default, so the request carries both flags unless
     * the caller overrides them.
     */
    @GET("students/{studentId}/courses/{courseId}/assignments/{assignmentId}")
    fun getStudentAssignmentDetails(
        @Path("studentId") studentId: String,
        @Path("courseId") courseId: String,
        @Path("assignmentId") assignmentId: String,
        @Query("files") files:Boolean = true,
        @Query("grade") grade:Boolean = true
    ): IOCall<StudentAssignment>


    @GET
    fun getFileFromURL(@Url url: String): IOCall<FileUrl>

}
