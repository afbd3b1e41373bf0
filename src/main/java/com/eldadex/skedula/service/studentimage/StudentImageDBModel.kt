package com.eldadex.skedula.service.studentimage

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

@Entity
data class StudentImageDBModel(
    val studentId: String = "",
    var imageDirectory: String? = null,
    @Id var id: Long = 0
) {
    /**
     * Many-to-many links to courses and grouped courses; both relations are set up here, as
     * ObjectBox's build plugin would do.
     */
    lateinit var courseIds: ToMany<Course>
    lateinit var groupedCourseIds: ToMany<GroupedCourse>

    /** Set by ObjectBox when the entity is put or read, as its build plugin would add. */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    init {
        courseIds = ToMany(this, StudentImageDBModel_.courseIds)
        groupedCourseIds = ToMany(this, StudentImageDBModel_.groupedCourseIds)
    }

    fun saveToDisk(bitmapImage: Bitmap, context: Context) {
        val cw = ContextWrapper(context)
        // Private app directory holding the student images
        val directory = cw.getDir(IMG_DIRECTORY, Context.MODE_PRIVATE)
        // One file per student, so saving the same studentId again replaces the image.
        val fileName = "$studentId.jpg"
        val myPath = File(directory, fileName)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(myPath)
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and failure; fos is null if opening the file threw.
            fos?.close()
        }
        // retrieveImage rebuilds the path from this directory and studentId.
        imageDirectory = directory.absolutePath
    }

    /**
     * Returns null if the file is missing or cannot be decoded; use closes the stream.
     */
    fun retrieveImage(): Bitmap? {
        try {
            val f = File(imageDirectory, "$studentId.jpg")
            return FileInputStream(f).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        const val IMG_DIRECTORY = "studentImages"
    }
}
