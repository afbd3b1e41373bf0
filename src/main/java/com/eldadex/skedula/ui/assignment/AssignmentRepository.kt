/*
 * Wraps AssignmentService to fetch and update assignments, adding each in-flight call to a list
 * and reporting results to an AssignmentRepoListener. Each request is enqueued with an IOCallback
 * whose success handler calls the matching listener method, and the listener is passed to enqueue
 * as well. Adding and deleting share one PUT request and differ only in which success callback
 * fires.
 */
package com.eldadex.skedula.ui.assignment

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.ui.assignment.model.Assignment
import com.torvetro.messenger.network.IOCallback
import org.json.JSONObject
import retrofit2.Response

class AssignmentRepository {

    companion object Factory {
        fun create(): AssignmentRepository {
            return AssignmentRepository()
        }
    }

    /**
     * Created once per repository from the Retrofit instance that is current when the repository
     * is built.
     */
    private val assignmentService : AssignmentService

    init {
        assignmentService = RetrofitInstance.getCurrentRetrofit().create(AssignmentService::class.java)
    }

    private var calls: ArrayList<IOCall<*>>  = ArrayList()

    fun requestAssignment(assignmentId: String, listener: AssignmentRepoListener){
        val request = assignmentService.getAssignmentData(assignmentId)
        calls.add(request)
        request.enqueue(object : IOCallback<Assignment>(){
            override fun success(response: Response<Assignment>){
                // Only one of the next two lines fires: a non-null body goes to
                // onAssignmentRetrieval, and a null body goes to onAssignmentRetrievalError.
                response.body()?.let { listener.onAssignmentRetrieval(it) }
                response.body() ?: listener.onAssignmentRetrievalError()
                calls.remove(request)
            }
        }, listener)

    }

    fun addCourse(assignment: Assignment, listener: AssignmentRepoListener) {
        updateAssignment(assignment, listener, UpdateCode.ADD)
    }
    fun deleteCourse(assignment: Assignment, listener: AssignmentRepoListener) {
        updateAssignment(assignment, listener, UpdateCode.DELETE)
    }

    /**
     * Sends the whole assignment by PUT under its assignmentId. updateCode only picks the success
     * callback; for example, DELETE calls onCourseDeleteSuccess.
     */
    private fun updateAssignment(assignment: Assignment, listener: AssignmentRepoListener, updateCode: UpdateCode) {
        val request = assignmentService.updateAssignment(assignment.assignmentId, assignment)
        calls.add(request)
        request.enqueue(object : IOCallback<JSONObject>(){
            override fun success(response: Response<JSONObject>){
                calls.remove(request)
                when (updateCode){
                    UpdateCode.DELETE -> listener.onCourseDeleteSuccess()
                    UpdateCode.ADD -> listener.onCourseAddSuccess()
                }
            }
        }, listener)
    }

    private enum class UpdateCode{ DELETE, ADD }

    interface AssignmentRepoListener : NetworkCallListener {
        fun onAssignmentRetrieval(assignment: Assignment)
        fun onAssignmentRetrievalError()

        fun onCourseAddSuccess()
        fun onCourseAddError(error: Throwable)

        fun onCourseDeleteSuccess()
        fun onCourseDeleteError(error: Throwable)
    }

}
