/*
 * Gson model for a course's descriptive data; courseId defaults to an empty string, while every
 * other field stays null when missing.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class CourseInfo(
    @SerializedName("courseId")
    val courseId: String = "",
    @SerializedName("credits")
    val credits: String? = null,
    @SerializedName("department")
    val department: String? = null,
    @SerializedName("teacherName")
    val teacherName: String? = null,
    @SerializedName("title")
    val title: String? = null
)
