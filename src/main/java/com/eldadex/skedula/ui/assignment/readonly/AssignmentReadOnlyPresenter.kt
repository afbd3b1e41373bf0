/*
 * Connects the read-only assignment view to the assignment repository. getAssignment registers
 * this presenter as the repository listener, so results return through the callbacks. A retrieved
 * assignment goes to setAssignmentDetails, and each failure or course add/delete outcome becomes a
 * fixed message for notifyUser.
 */
package com.eldadex.skedula.ui.assignment.readonly

import com.eldadex.skedula.ui.assignment.AssignmentRepository
import com.eldadex.skedula.ui.assignment.model.Assignment
import com.eldadex.skedula.utils.ErrorHandler

class AssignmentReadOnlyPresenter(
        var view: AssignmentReadOnlyContract.View
) : AssignmentReadOnlyContract.Presenter,
        AssignmentRepository.AssignmentRepoListener {

    /**
     * One repository per presenter, obtained from the factory.
     */
    val assignmentRepo = AssignmentRepository.Factory.create()

    override fun getAssignment(assignmentId: String) {
        assignmentRepo.requestAssignment(assignmentId, this)
    }

    override fun addCourse() {
        // Nothing to do here.
    }

    override fun onAssignmentRetrieval(assignment: Assignment) {
        view.setAssignmentDetails(assignment)
    }

    override fun onAssignmentRetrievalError() {
        view.notifyUser("There was an error retrieving the assignment.")
    }

    override fun onCourseAddSuccess() {
        view.notifyUser("Successfully added course.")
    }

    override fun onCourseAddError(error: Throwable) {
        view.notifyUser("There was an error adding that course.")
    }

    /**
     * This is lateinit, so it must be assigned before triggerErrorMessage runs or the access
     * throws.
     */
    lateinit var errorHandler: ErrorHandler

    override fun onCourseDeleteSuccess() {
        view.notifyUser("Successfully deleted course association.")
    }

    override fun onCourseDeleteError(error: Throwable) {
        view.notifyUser("Error deleting course association.")
    }

    /**
     * An empty result leaves the view unchanged and shows no message.
     */
    override fun onNoData() {
        // Nothing to do here.
    }

    override fun updateUIOnCallFailure() {
        view.notifyUser("There was an error communicating with the server.")
    }

    override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {
        // Passes the code, message and throwable on unchanged.
        errorHandler.obtainMessage(errorConst, errorMessage, t)
    }
}
