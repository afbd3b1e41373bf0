/*
 * Gson-mapped integer counts for the JSON keys A, E, L, P and total; each stays null when its key
 * is absent.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class Totals(
  @SerializedName("A") var A: Int? = null,
  @SerializedName("E") var E: Int? = null,
  @SerializedName("L") var L: Int? = null,
  @SerializedName("P") var P: Int? = null,
  @SerializedName("total") var total: Int? = null
)
