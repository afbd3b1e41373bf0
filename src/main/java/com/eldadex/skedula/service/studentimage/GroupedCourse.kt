package com.eldadex.skedula.service.studentimage

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class GroupedCourse(
    val classroomId: String = "",
    @Id var dbId: Long = 0
) {
    /**
     * The relation to the stored images; set up here, as ObjectBox's build plugin would do.
     */
    lateinit var images: ToMany<StudentImageDBModel>

    /** Set by ObjectBox when the entity is put or read, as its build plugin would add. */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    init {
        images = ToMany(this, GroupedCourse_.images)
    }
}
