/*
 * Gson data model for one course's details, read from JSON. It pairs plain text fields with
 * classroom-package Permissions, User and NotificationSetting types.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.ui.classroom.NotificationSetting
import com.eldadex.skedula.ui.classroom.Permissions
import com.eldadex.skedula.ui.classroom.User
import com.google.gson.annotations.SerializedName

data class CourseInfoResponse (
    @SerializedName("classroom")
    var classroom: String? = null,

    @SerializedName("coreSubject")
    var coreSubject: String? = null,

    @SerializedName("courseId")
    var courseId: String? = null,

    @SerializedName("creditsPossible")
    var credits: String? = null,

    @SerializedName("department")
    var department: String? = null,

    @SerializedName("permissions")
    var permissions: Permissions? = null,

    @SerializedName("teacherName")
    var teacherName: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("users")
    var users: List<User> = arrayListOf(),

    @SerializedName("notificationSettings")
    var notificationSettings: List<NotificationSetting> = arrayListOf()
)
