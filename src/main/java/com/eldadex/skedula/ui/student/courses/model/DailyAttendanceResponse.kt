/*
 * Gson-mapped date and mark pair, where both are nullable and default to null.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class DailyAttendanceResponse(
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("mark")
    var mark: String? = null
)
