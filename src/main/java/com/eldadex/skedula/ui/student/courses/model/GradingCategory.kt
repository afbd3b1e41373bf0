/*
 * Gson model for one grading category: its name, worth, numeric average, display string and
 * averageType, each null when missing from JSON.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class GradingCategory(
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("worth")
    var worth: Double? = null,
    @SerializedName("average")
    var average: Double? = null,
    @SerializedName("displayAverage")
    var displayAverage: String? = null,
    @SerializedName("averageType")
    var averageType: String? = null
)
