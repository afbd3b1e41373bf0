/*
 * Holds three lists of File, mapped from JSON keys by Gson, and makes them Parcelable so they can
 * pass through an Android Parcel. writeToParcel writes each list as its size followed by its
 * files, in the fixed order required, supplemental, studentUploads. CREATOR rebuilds the object
 * through the Parcel constructor, which reads the three lists back in that same order.
 */
package com.eldadex.skedula.ui.student.courses.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FileLists(
    @SerializedName("required")
    var required: ArrayList<File> = ArrayList(),
    @SerializedName("supplemental")
    var supplemental: ArrayList<File> = ArrayList(),
    @SerializedName("studentUploads")
    var studentUploads: ArrayList<File> = ArrayList()
) : Parcelable {
    /**
     * The reads must match writeToParcel's order, because a Parcel is read sequentially; swapping
     * them would put files in the wrong list.
     */
    constructor(parcel: Parcel) : this(
        readFiles(parcel),
        readFiles(parcel),
        readFiles(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size followed by the files themselves
        parcel.writeInt(required.size)
        for (file in required) {
            file.writeToParcel(parcel, 0)
        }
        parcel.writeInt(supplemental.size)
        for (file in supplemental) {
            file.writeToParcel(parcel, 0)
        }
        parcel.writeInt(studentUploads.size)
        for (file in studentUploads) {
            file.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this object to be named CREATOR so the framework can find it.
     */
    companion object CREATOR : Parcelable.Creator<FileLists> {
        override fun createFromParcel(parcel: Parcel): FileLists {
            return FileLists(parcel)
        }

        override fun newArray(size: Int): Array<FileLists?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the size prefix, then that many File records; a size of 0 gives an empty list, and
         * a size of 2 consumes exactly two records.
         */
        private fun readFiles(parcel: Parcel): ArrayList<File> {
            var count = parcel.readInt()
            val files = ArrayList<File>(count)
            while (count != 0) {
                files.add(File.CREATOR.createFromParcel(parcel))
                count--
            }
            return files
        }
    }

}
