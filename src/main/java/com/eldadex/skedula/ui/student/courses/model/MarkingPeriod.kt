/*
 * Gson model of a marking period number and a current flag, both nullable.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class MarkingPeriod(
    @SerializedName("current")
    var current: Boolean? = null,
    @SerializedName("markingPeriod")
    var markingPeriod: Int? = null
)
