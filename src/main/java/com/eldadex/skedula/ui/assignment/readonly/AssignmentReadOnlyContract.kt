/*
 * Declares the view and presenter interfaces for the read-only assignment screen: the presenter
 * loads an assignment by id and the view displays it.
 */
package com.eldadex.skedula.ui.assignment.readonly

import com.eldadex.skedula.ui.assignment.model.Assignment

class AssignmentReadOnlyContract {
    interface View {
        fun setAssignmentDetails(assignment: Assignment)
        fun notifyUser(message: String)
    }

    interface Presenter {
        fun getAssignment(assignmentId: String)

        fun addCourse()
    }
}
