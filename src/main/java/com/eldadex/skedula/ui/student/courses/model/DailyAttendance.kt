package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.ui.student.Attendance
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a response without one of the keys keeps that default.
 */
data class DailyAttendance(
    @SerializedName("courseId")
    val courseId: String = "",
    @SerializedName("attendance")
    val attendance: ArrayList<Attendance> = arrayListOf(),

    @SerializedName("courseInfo")
    val courseInfo: CourseInfo = CourseInfo()

)
