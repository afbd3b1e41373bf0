/*
 * Fetches a student's assignment list, a single assignment's details and a file's download URL
 * through the course web service, and reports each result to a listener. Each request is created
 * from CourseService, added to calls, enqueued with an IOCallback and removed from calls once its
 * success callback has handled the body. The calls list is shared by all three requests, so
 * cancel() can stop whatever is still tracked. Results arrive asynchronously, so the listener must
 * stay usable until a callback fires or cancel() runs.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.ui.student.courses.CourseService
import com.torvetro.messenger.network.IOCallback
import retrofit2.Response

class AssignmentRepository {

    /**
     * Service proxy built from whichever Retrofit instance is current when this repository is
     * constructed.
     */
    private val courseService = RetrofitInstance.currentRetrofit.create(CourseService::class.java)
    /**
     * Holds calls from this repository that have not yet passed through a success callback;
     * cancel() walks this list.
     */
    private val calls = ArrayList<IOCall<*>>()

    companion object Factory {
        fun create(): AssignmentRepository {
            return AssignmentRepository()
        }
    }

    fun getAssignmentList(
        studentId: String,
        courseId: String,
        listener: AssignmentListListener,
    ) {
        val call = courseService.getStudentAssignmentList(studentId, courseId)
        calls.add(call)
        call.enqueue(object : IOCallback<List<StudentAssignment>>() {
            override fun success(response: Response<List<StudentAssignment>>) {
                val assignments = response.body()
                // A null body and an empty list both go to onNoData, so onAssignmentListRetrieval
                // never receives an empty list.
                if (assignments.isNullOrEmpty()) {
                    listener.onNoData()
                } else {
                    // Every item is stamped with the requested courseId, overwriting whatever the
                    // response held for it.
                    assignments.forEach { assignment -> assignment.courseId = courseId }
                    listener.onAssignmentListRetrieval(assignments)
                }
                calls.remove(call)
            }

        }, listener)
    }

    fun getAssignmentInfo(
        studentId: String,
        courseId: String,
        assignmentId: String,
        listener: AssignmentRetrievalListener,
    ) {
        val call = courseService.getStudentAssignmentDetails(studentId, courseId, assignmentId)
        calls.add(call)
        call.enqueue(object : IOCallback<StudentAssignment>() {
            override fun success(response: Response<StudentAssignment>) {
                val assignment = response.body()
                if (assignment == null) {
                    listener.onNoData()
                } else {
                    // Stamped with the requested courseId for the same reason as the list items.
                    assignment.courseId = courseId
                    listener.onAssignmentRetrieval(assignment)
                }
                calls.remove(call)
            }

        }, listener)
    }

    fun getFileUrl(fileUrl: String, listener: FileURLListener) {
        val call = courseService.getFileFromURL(fileUrl)
        calls.add(call)
        call.enqueue(object : IOCallback<FileUrl>() {
            override fun success(response: Response<FileUrl>) {
                // A missing body and a body whose url is null both end in onNoData.
                val url = response.body()?.url
                if (url != null) {
                    listener.onFileURLRetrieval(url)
                } else
                    listener.onNoData()
                calls.remove(call)
            }

        }, listener)
    }

    fun cancel() {
        // Cancels every tracked call but leaves the list itself unchanged.
        calls.forEach { it.cancel() }
    }

    interface AssignmentListListener : NetworkCallListener {
        fun onAssignmentListRetrieval(list: List<StudentAssignment>)
    }

    interface AssignmentRetrievalListener : NetworkCallListener {
        fun onAssignmentRetrieval(data: StudentAssignment)
    }

    interface FileURLListener : NetworkCallListener {
        fun onFileURLRetrieval(url: String)
    }

}
