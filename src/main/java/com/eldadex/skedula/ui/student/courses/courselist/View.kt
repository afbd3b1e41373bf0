/*
 * Callbacks the presenter uses to drive the screen; showError takes a string resource id.
 */
package com.eldadex.skedula.ui.student.courses.courselist

import com.eldadex.skedula.ui.student.courses.model.CourseProgress

interface View {
    fun showProgress()
    fun hideProgress()
    fun showNoData()
    fun updateData(courses: List<CourseProgress>)
    fun showError(msg: Int)
}
