package com.eldadex.skedula.service.studentimage

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class GroupedCourse(
    val classroomId: String = "",
    @Id var dbId: Long = 0
) {
    /**
     * lateinit relation that ObjectBox initializes; reading it before then throws.
     */
    lateinit var images: ToMany<StudentImageDBModel>
}
