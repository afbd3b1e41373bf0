/*
 * Holds one student-facing assignment record that Gson fills from the JSON keys named in the
 * SerializedName annotations, and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order and CREATOR.createFromParcel reads them back
 * in exactly that order, so adding, removing or reordering a field in one must be mirrored in the
 * other. Nullable numbers, the Boolean and the nested FileLists are framed by a presence int,
 * while strings and Grade rely on Parcel's own null handling.
 */
package com.eldadex.skedula.ui.student.courses.model

import android.os.Parcel
import android.os.Parcelable
import com.eldadex.skedula.ui.grading.model.Grade
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var defaulting to null, so Gson can leave absent keys null and the
 * no-argument constructor exists; the constructor parameter order is also the order the parcel
 * reader passes values in.
 */
data class StudentAssignment (
        @SerializedName("assignmentId") var assignmentId: String? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("markingPeriod") var markingPeriod: String? = null,
        @SerializedName("pointsPossible") var pointsPossible: Double? = null,
        @SerializedName("category") var category: String? = null,
        @SerializedName("weight") var weight: Double? = null,
        @SerializedName("isExtraCredit") var isExtraCredit: String? = null,
        @SerializedName("extraCreditWorth") var extraCreditWorth: Double? = null,
        @SerializedName("isGraded") var isGraded: Boolean? = null,
        @SerializedName("viewDate") var viewDate: String? = null,
        @SerializedName("dueDate") var dueDate: String? = null,
        @SerializedName("courseCategory") var courseCategory: String? = null,
        @SerializedName("courseDepartment") var courseDepartment: String? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("lastEditDate") var lastEditDate: String? = null,
        @SerializedName("lastEditBy") var lastEditBy: String? = null,
        @SerializedName("isDeleted") var isDeleted: Int? = null,
        @SerializedName("color") var color: String? = null,
        @SerializedName("files") var files: FileLists? = null,
        @SerializedName("grade") var grade: Grade? = null,
        @SerializedName("courseId") var courseId: String? = null,
        @SerializedName("courseName") var courseName: String? = null
) : Parcelable {
    companion object {
        const val ASSIGN_ID = "assignId"

        /**
         * The JvmField annotation exposes CREATOR as a static field, which the Android framework
         * looks up by reflection when unparcelling this class.
         */
        @JvmField val CREATOR: Parcelable.Creator<StudentAssignment> = object : Parcelable.Creator<StudentAssignment> {
            // Nullable values are preceded by an int flag: 1 = present, 0 = null
            override fun createFromParcel(source: Parcel): StudentAssignment = StudentAssignment(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readDouble() else null,
                    source.readString(),
                    if (source.readInt() != 0) source.readDouble() else null,
                    source.readString(),
                    if (source.readInt() != 0) source.readDouble() else null,
                    if (source.readInt() != 0) source.readInt() != 0 else null,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readString(),
                    if (source.readInt() != 0) FileLists.CREATOR.createFromParcel(source) else null,
                    source.readParcelable<Grade>(StudentAssignment::class.java.classLoader),
                    source.readString(),
                    source.readString()
            )
            // Returns a null-filled array; the framework fills it when unparcelling arrays of this
            // type.
            override fun newArray(size: Int) = arrayOfNulls<StudentAssignment>(size)
        }
    }

    // Zero means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each property is non-null asserted inside its null check because a mutable var cannot be
    // smart-cast.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assignmentId)
        parcel.writeString(title)
        parcel.writeString(markingPeriod)
        // For example, pointsPossible = 10.0 writes int 1 then 10.0, while null writes only int 0,
        // so the reader skips its readDouble.
        if (pointsPossible != null) {
            parcel.writeInt(1)
            parcel.writeDouble(pointsPossible!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(category)
        if (weight != null) {
            parcel.writeInt(1)
            parcel.writeDouble(weight!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(isExtraCredit)
        if (extraCreditWorth != null) {
            parcel.writeInt(1)
            parcel.writeDouble(extraCreditWorth!!)
        } else {
            parcel.writeInt(0)
        }
        // The Boolean takes two ints. True writes 1 then 1, false writes 1 then 0, and null writes
        // a single 0.
        if (isGraded != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isGraded!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(viewDate)
        parcel.writeString(dueDate)
        parcel.writeString(courseCategory)
        parcel.writeString(courseDepartment)
        parcel.writeString(description)
        parcel.writeString(lastEditDate)
        parcel.writeString(lastEditBy)
        // A stored 0 is written as flag 1 and value 0, so it stays distinct from null after a
        // round trip.
        if (isDeleted != null) {
            parcel.writeInt(1)
            parcel.writeInt(isDeleted!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(color)
        // FileLists is written inline without a class name, so the reader must call
        // FileLists.CREATOR directly after seeing flag 1.
        if (files != null) {
            parcel.writeInt(1)
            files!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records the Grade class name, or a null marker, which readParcelable
        // resolves with this class's loader.
        parcel.writeParcelable(grade, flags)
        parcel.writeString(courseId)
        parcel.writeString(courseName)
    }
}
