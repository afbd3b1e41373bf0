/*
 * Callback contract for course info, progress and monthly attendance results, extending
 * NetworkCallListener with one method for each kind of result.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.network.NetworkCallListener

interface CourseInfoNetworkListener : NetworkCallListener {
    fun onCourseInfoRetrieval(course: CourseInfoResponse)
    fun onCourseProgressRetrieval(courses: List<CourseProgress>)
    fun onSingleCourseProgressRetrieval(courseProgress: CourseProgress)
    fun onMonthlyAttendRetrieval(courseMonthlyAttend: CourseMonthlyAttend)
}
