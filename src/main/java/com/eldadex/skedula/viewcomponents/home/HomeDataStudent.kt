/*
 * Holds one student's display and grading values for the home views as a mutable data class, and
 * carries them between Android components through Parcelable. The secondary constructors start
 * from the all-default primary constructor and overwrite a subset of fields, so any field they
 * don't set keeps its default. writeToParcel emits the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into the primary constructor. Each
 * nullable number, boolean and the bitmap is preceded by an int presence flag, so adding or
 * reordering a property means changing the constructor, the writer and the reader together.
 */
package com.eldadex.skedula.viewcomponents.home

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * The generated equals, hashCode and copy use only these constructor properties. Defaults such as
 * gradePos 99999, canGrade true and studentImage "" apply whenever a caller or a secondary
 * constructor leaves them out.
 */
data class HomeDataStudent(
    var name : String? = null,
    var studentId : String? = null,
    var studentImage : String? = "", // can be null
    var lastName : String? = null,
    var imageResourceId : Int? = 0,
    var imageBitmap: Bitmap? = null,
    var mark : String? = null,
    var viewPosition : Int? = 0,
    var courseId : String? = null,
    var pointsEarned : Double? = null,
    var pointsPossible : Double? = null,
    var isEmptySeat : Boolean? = false,
    var gradePos : Int? = 99999,
    var canGrade: Boolean? = true,
    var gender: String? = null
    ) : Parcelable {



    /**
     * Takes the image as a Bitmap and stores it in imageBitmap, so the studentImage string keeps
     * its default. isEmptySeat is forced to false, while mark, the points, gradePos and canGrade
     * keep their defaults.
     */
    constructor(name : String?,
                lastName: String?,
                studentId: String?,
                studentImage: Bitmap?,
                courseId: String?,
                imageResourceId: Int?,
                viewPosition: Int?,
                gender: String?
                ) : this(){
        this.name = name
        this.studentId = studentId
        this.imageBitmap = studentImage
        this.imageResourceId = imageResourceId
        this.viewPosition = viewPosition
        this.lastName = lastName
        this.courseId = courseId
        this.isEmptySeat = false
        this.gender = gender
    }

    /**
     * Like the previous constructor but also sets mark; its extra parameter and different order
     * keep the two signatures distinct.
     */
    constructor(name : String?,
                lastName: String?,
                studentId: String?,
                studentImageBitmap: Bitmap?,
                imageResourceId: Int?,
                viewPosition: Int?,
                mark: String?,
                courseId: String?,
                gender: String?
    ) : this(){
        this.name = name
        this.studentId = studentId
        this.imageBitmap = studentImageBitmap
        this.imageResourceId = imageResourceId
        this.viewPosition = viewPosition
        this.lastName = lastName
        this.mark = mark
        this.courseId = courseId
        this.isEmptySeat = false
        this.gender= gender
    }

    /**
     * Builds a seat entry without studentId, courseId or gender, which stay null; the caller
     * decides isEmptySeat.
     */
    constructor(name : String?,
                isEmptySeat: Boolean?,
                imageResourceId: Int?,
                viewPosition: Int?
    ) : this(){
        this.name = name
        this.imageResourceId = imageResourceId
        this.viewPosition = viewPosition
        this.isEmptySeat = isEmptySeat
    }


    companion object CREATOR : Parcelable.Creator<HomeDataStudent> {
        /**
         * Maps each value by position onto the primary constructor. For a flagged field, a zero
         * flag yields null rather than the property default, so a null gradePos stays null instead
         * of becoming 99999. For example, isEmptySeat written as 1 then 0 reads as flag 1, then 0
         * != 0, giving false.
         */
        override fun createFromParcel(parcel: Parcel): HomeDataStudent {
            return HomeDataStudent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0)  parcel.readInt() else null,
                if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
                )
        }

        /**
         * The framework calls this to allocate typed arrays when unparceling collections; every
         * entry starts as null.
         */
        override fun newArray(size: Int): Array<HomeDataStudent?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Returning 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Strings go through writeString, which accepts null on its own, so they get no presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(name)
        parcel.writeString(studentId)
        parcel.writeString(studentImage)
        parcel.writeString(lastName)

        // For a null value only a single 0 is written; otherwise 1 is written and then the value,
        // so imageResourceId 5 becomes 1, 5.
        imageResourceId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run { parcel.writeInt(0) }

        // After the flag, the bitmap writes its own data, and Bitmap.CREATOR restores it on the
        // read side.
        imageBitmap?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run { parcel.writeInt(0) }


        parcel.writeString(mark)

        this.viewPosition?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {  parcel.writeInt(0) }

        parcel.writeString(courseId)


        this.pointsEarned?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run { parcel.writeInt(0) }

        this.pointsPossible?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run { parcel.writeInt(0) }

        // Booleans are stored as ints: true becomes 1, 1 and false becomes 1, 0, which stays
        // distinct from null's single 0.
        this.isEmptySeat?.let {
            parcel.writeInt(1)
            parcel.writeInt (if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }


        this.gradePos?.let {
            parcel.writeInt(1)
            parcel.writeInt (it)
        } ?: run { parcel.writeInt(0) }


        this.canGrade?.let {
            parcel.writeInt(1)
            parcel.writeInt (if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }

        // gender comes last on both sides, so a new field must be inserted at the matching
        // position in createFromParcel.
        parcel.writeString(gender)

    }


}
