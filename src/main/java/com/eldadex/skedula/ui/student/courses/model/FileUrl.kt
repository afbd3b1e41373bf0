/*
 * Gson model with one optional url string from JSON.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class FileUrl(
    @SerializedName("url")
    var url: String? = null
)
