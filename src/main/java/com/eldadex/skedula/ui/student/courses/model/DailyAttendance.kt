package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.ui.student.Attendance
import com.google.gson.annotations.SerializedName

/**
 * courseInfo has no default, so Kotlin callers must always supply it.
 */
data class DailyAttendance(
    @SerializedName("courseId")
    val courseId: String = "",
    @SerializedName("attendance")
    val attendance: ArrayList<Attendance> = arrayListOf(),

    @SerializedName("courseInfo")
    val courseInfo: CourseInfo

)
