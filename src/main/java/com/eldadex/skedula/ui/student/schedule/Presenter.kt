/*
 * Contract for the schedule screen's presenter: ask for a student's image, or cancel.
 */
package com.eldadex.skedula.ui.student.schedule

interface Presenter {
  fun requestImage(studentId:String)
  fun cancel()
}
