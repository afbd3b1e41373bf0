/*
 * Loads a student's course progress as soon as it is built and turns the repository callbacks into
 * View calls. The presenter registers itself as the listener for the request. Each data, no-data
 * and failure callback ends by hiding the progress indicator. Callbacks for single course info,
 * monthly attendance and single course progress do nothing here.
 */
package com.eldadex.skedula.ui.student.courses.courselist

import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.model.CourseInfoNetworkListener
import com.eldadex.skedula.ui.student.courses.model.CourseInfoResponse
import com.eldadex.skedula.ui.student.courses.model.CourseMonthlyAttend
import com.eldadex.skedula.ui.student.courses.model.CourseProgress
import com.eldadex.skedula.ui.student.courses.model.CourseRepository

class StudentCourseListPresenter(
    val view: View,
    val studentId: String?
) : CourseInfoNetworkListener, Presenter {
    var courseRepository: CourseRepository

    init {
        view.showProgress()
        courseRepository = CourseRepository.create()
        // Only request course progress when a student id is present
        studentId?.let {
            if (it.isNotEmpty()) {
                courseRepository.getCourseProgress(this, it)
            }

        }
    }

    override fun onCourseInfoRetrieval(course: CourseInfoResponse) {

    }

    override fun onCourseProgressRetrieval(courses: List<CourseProgress>) {
        view.updateData(courses)
        view.hideProgress()
    }

    override fun onMonthlyAttendRetrieval(courseMonthlyAttend: CourseMonthlyAttend) {
    }

    override fun onSingleCourseProgressRetrieval(courseProgress: CourseProgress) {
    }

    override fun updateUIOnCallFailure() {
        view.showError(R.string.network_error)
        view.hideProgress()
    }

    /**
     * The toast appears only when errorMessage is non-null and always shows the generic network
     * error text, not that message. The indicator is hidden either way.
     */
    override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {
        errorMessage?.let {
            view.showError(R.string.network_error)
        }
        view.hideProgress()

    }

    override fun onNoData() {
        view.hideProgress()
        view.showNoData()
    }

    /**
     * Called from the fragment's onDetach to stop the repository's pending work.
     */
    override fun cancel() {
        courseRepository.cancel()
    }
}
