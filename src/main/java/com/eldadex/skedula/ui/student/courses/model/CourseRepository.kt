/*
 * Fetches a student's course progress, course info and monthly attendance through CourseService,
 * built from the shared Retrofit instance. Each get method creates a call, records it in calls,
 * and enqueues it with an IOCallback that also receives the listener. On success, the response
 * body goes either to one listener method or to onNoData, and the call is then removed from calls.
 * cancel() cancels whatever calls the list still holds.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.ui.student.courses.CourseService
import com.torvetro.messenger.network.IOCallback
import retrofit2.Response

class CourseRepository {

    /**
     * Built once per repository, so every request from this instance uses the same service proxy.
     */
    private val courseService =
        RetrofitInstance.currentRetrofit.create(CourseService::class.java)

    /**
     * Holds the calls that have been enqueued and not yet removed by a success callback, so that
     * cancel can reach them.
     */
    private var calls = ArrayList<IOCall<*>>()

    companion object Factory {
        // Returns a new repository on every call rather than sharing one instance.
        fun create() : CourseRepository{
            return CourseRepository()
        }
    }

    fun getCourseProgress(listener: CourseInfoNetworkListener, studentId: String) {
        val call = courseService.getStudentCoursesAndProgress(studentId)

        calls.add(call)
        call.enqueue(object : IOCallback<List<CourseProgress>>() {
            override fun success(response: Response<List<CourseProgress>>) {
                val progress: List<CourseProgress>? = response.body()
                // A null body and an empty list are both reported as onNoData, so
                // onCourseProgressRetrieval only ever gets at least one item.
                if(progress == null || progress.isEmpty()){
                    listener.onNoData()
                }else{
                    listener.onCourseProgressRetrieval(progress)

                }
                calls.remove(call)

            }
        }, listener)
    }

    fun getSingleCourseProgress(
        listener: CourseInfoNetworkListener, studentId: String, courseId: String, mp:String?) {

        // mp is passed to the service as-is, including when it is null.
        val call = courseService.getStudentCourseWithProgress(studentId, courseId, mp)
        calls.add(call)
        call.enqueue(object : IOCallback<List<CourseProgress>>() {
            override fun success(response: Response<List<CourseProgress>>) {
                val progress: List<CourseProgress>? = response.body()
                if(progress == null || progress.isEmpty()){
                    listener.onNoData()
                }else{
                    // Only the first element is passed on, so a body [a, b] reports a and drops b.
                    listener.onSingleCourseProgressRetrieval(progress[0])


                }
                calls.remove(call)

            }
        }, listener)
    }

    fun getCourseInfo(listener: CourseInfoNetworkListener,
                      studentId: String, courseId: String){

        val call = courseService.getCourseInfo(studentId, courseId)
        calls.add(call)

        call.enqueue(object : IOCallback<CourseInfoResponse>() {
            override fun success(
                response: Response<CourseInfoResponse>
            ) {
                val info: CourseInfoResponse? = response.body()
                // A body whose courseId is null counts as no data even if its other fields are
                // filled.
                if(info?.courseId == null){
                    listener.onNoData()
                }else{
                    listener.onCourseInfoRetrieval(info)
                }
                calls.remove(call)
            }
        }, listener)
    }
    fun getCourseMonthlyAttend(listener: CourseInfoNetworkListener,
                      studentId: String, courseId: String){

        val call = courseService.getAttendanceTotals(studentId, courseId)
        calls.add(call)

        call.enqueue(object : IOCallback<CourseMonthlyAttend>() {
            override fun success(
                response: Response<CourseMonthlyAttend>
            ) {
                val attend: CourseMonthlyAttend? = response.body()
                // Only a null body counts as no data, and no field is checked here.
                if(attend == null ){
                    listener.onNoData()
                }else{
                    listener.onMonthlyAttendRetrieval(attend)
                }
                calls.remove(call)
            }
        }, listener)
    }

    /**
     * Cancels each call still in the list, and the list itself is left unchanged.
     */
    fun cancel(){
        for(call in calls){
            call.cancel()
        }
    }


}
