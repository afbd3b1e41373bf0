/*
 * Fetches one course's progress through GradingService and reports it to a listener.
 * getSingleCourseProgress builds the call, records it in calls, and enqueues it with an IOCallback
 * that also receives the listener for failure handling. On success it hands over the first
 * progress entry or signals no data, then drops the call from the list. cancel cancels whatever
 * calls the list still holds.
 */
package com.eldadex.skedula.ui.grading.model

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.ui.grading.GradingService
import com.eldadex.skedula.ui.student.courses.model.CourseProgress
import com.torvetro.messenger.network.IOCallback
import retrofit2.Response

class GradingRepository {

    interface GradingNetworkListener: NetworkCallListener {
        /**
         * Receives only the first entry of the returned list.
         */
        fun onSingleCourseProgressRetrieval(courseProgress: CourseProgress)
    }

    private val gradingService = RetrofitInstance.currentRetrofit.create(GradingService::class.java)
    /**
     * A call stays here until its success callback removes it; cancel cancels these calls but does
     * not remove them.
     */
    private var calls = ArrayList<IOCall<*>>()

    fun getSingleCourseProgress(listener: GradingNetworkListener, studentId: String,
                                courseId: String, markingPeriod: String?) {
        val call = gradingService.getStudentCourseWithProgress(studentId, courseId, markingPeriod)
        calls.add(call)
        call.enqueue(object : IOCallback<List<CourseProgress>>(){
            override fun success(response: Response<List<CourseProgress>>) {
                val progressList: List<CourseProgress>? = response.body()
                // A null body and an empty list both count as no data, so index 0 below is reached
                // only when at least one entry exists.
                if(progressList.isNullOrEmpty()){
                    listener.onNoData()
                } else {
                    listener.onSingleCourseProgressRetrieval(progressList[0])
                }
                calls.remove(call)
            }
        }, listener)
    }

    fun cancel() {
        for(call in calls) {
            call.cancel()
        }
    }

    companion object Factory {
        fun create(): GradingRepository {
            return GradingRepository()
        }
    }
}
