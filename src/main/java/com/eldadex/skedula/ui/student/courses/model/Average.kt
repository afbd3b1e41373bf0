/*
 * Holds one average record that Gson parses from JSON keys of the same names; every field is
 * nullable and stays null when its key is absent.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class Average(
    @SerializedName("markingPeriod")
    var markingPeriod: Int? = null,
    @SerializedName("average")
    var average: Double? = null,
    @SerializedName("current")
    var current: Boolean? = null,
    @SerializedName("averageType")
    var averageType: String? = null,
    @SerializedName("displayAverage")
    var displayAverage: String? = null,
)
