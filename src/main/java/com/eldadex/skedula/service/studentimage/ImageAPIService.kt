/*
 * Declares image lookup endpoints by course, by classroom or by student ids, each returning an
 * IOCall over a list of StudentImageAPIModel.
 */
package com.eldadex.skedula.service.studentimage

import com.eldadex.skedula.network.IOCall
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ImageAPIService {

    @GET("courses/{courseId}/students/images")
    fun getImagesByCourse(@Path("courseId") courseId: String): IOCall<List<StudentImageAPIModel>>

    @GET("classrooms/{classroomId}/students/images")
    fun getImagesByClassroom(@Path("classroomId") classroomId: String): IOCall<List<StudentImageAPIModel>>

    /**
     * The ids go in one students query string; size defaults to large.
     */
    @GET("students/images")
    fun getImagesByIds(@Query("students") studentIds: String, @Query("size") size: String = "large"):
            IOCall<List<StudentImageAPIModel>>

}
