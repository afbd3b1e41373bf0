/*
 * Gson model holding a list of GroupDatum entries, their group type string and an Overall value.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.google.gson.annotations.SerializedName

data class CourseMonthlyAttend (

    @SerializedName("groupData")
    var groupData: List<GroupDatum> = arrayListOf(),

    @SerializedName("groupType")
    var groupType: String? = null,

    @SerializedName("overall")
    var overall: Overall? = null

)
