/*
 * Gson model of one course's progress: identifying strings, an Average, marking periods and
 * grading categories. Absent keys leave fields null or lists empty.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

/**
 * reportCard is typed Any, so Gson fills it with generic maps, lists, numbers or strings.
 */
data class CourseProgress(

    @SerializedName("courseId")
    var courseId: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("department")
    var department: String? = null,

    @SerializedName("teacherName")
    var teacherName: String? = null,

    @SerializedName("average")
    var average: Average? = null,

    @SerializedName("reportCard")
    var reportCard: Any? = null,

    @SerializedName("markingPeriods")
    var markingPeriods: ArrayList<MarkingPeriod> = arrayListOf(),

    @SerializedName("gradingCategories")
    var gradingCategories: ArrayList<GradingCategory> = arrayListOf()

)
