/*
 * Gson-mapped image lookup result; every field is nullable, so an absent JSON key leaves that
 * field null.
 */
package com.eldadex.skedula.service.studentimage

import com.google.gson.annotations.SerializedName

data class StudentImageAPIModel(
    @SerializedName("found") var found: Boolean? = null,
    @SerializedName("requested") var requested: String? = null,
    @SerializedName("studentId") var studentId: String? = null,
    @SerializedName("url") var url: String? = null
)
