/*
 * Describes an assignment file read from JSON through Gson and makes it Parcelable so it can be
 * passed between Android components. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor reads them back in exactly that order. The nullable Int and Boolean fields
 * are written as a presence int followed by the value, while strings are written directly.
 */
package com.eldadex.skedula.ui.student.courses.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class File (
    @SerializedName("assignmentFileId")
    var assignmentFileId : Int? = null,
    @SerializedName("assignmentFileSubmissionId")
    var assignmentFileSubmissionId : String? = null,
    @SerializedName("fileExtension")
    var fileExtension : String? = null,
    @SerializedName("fileId")
    var fileId : String? = null,
    @SerializedName("isRequired")
    var isRequired : Boolean? = null,
    @SerializedName("location")
    var location : String? = null,
    @SerializedName("mimeType")
    var mimeType : String? = null,
    @SerializedName("submissionStatus")
    var submissionStatus : String? = null,
    @SerializedName("title")
    var title : String? = null,
    @SerializedName("url")
    var url : String? = null

) : Parcelable{
    // Nullable values are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The sequence of writes must match the reads in the Parcel constructor one for one, so a new
     * field has to go at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var property into a local lets the compiler smart-cast it to non-null for
        // writeInt.
        val assignmentFileId = this.assignmentFileId
        if (assignmentFileId != null) {
            parcel.writeInt(1)
            // For example, id 7 is written as the ints 1, 7, and a null id is written as a single
            // 0.
            parcel.writeInt(assignmentFileId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(assignmentFileSubmissionId)
        parcel.writeString(fileExtension)
        parcel.writeString(fileId)
        val isRequired = this.isRequired
        if (isRequired != null) {
            parcel.writeInt(1)
            // The Boolean is stored as an int after the presence flag, so false becomes 1, 0 and
            // null becomes just 0.
            parcel.writeInt(if (isRequired) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(location)
        parcel.writeString(mimeType)
        parcel.writeString(submissionStatus)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        // Returns 0 because none of the fields carries a file descriptor.
        return 0
    }

    /**
     * Parcelable requires a static CREATOR field, and a companion object named CREATOR supplies it
     * so Parcel can rebuild File objects.
     */
    companion object CREATOR : Parcelable.Creator<File> {
        override fun createFromParcel(parcel: Parcel): File {
            return File(parcel)
        }

        override fun newArray(size: Int): Array<File?> {
            // Every slot starts as null and is filled in by the caller.
            return arrayOfNulls(size)
        }
    }


}
