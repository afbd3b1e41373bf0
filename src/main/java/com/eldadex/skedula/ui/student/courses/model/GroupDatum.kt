/*
 * Gson model pairing an optional title with its Totals.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class GroupDatum(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("totals")
    var totals: Totals? = null
)
