/*
 * Loads attendance records for a student, either for one course or for one calendar day, and
 * passes the first record of the response to a CourseAttendanceListener. Both requests follow the
 * same path: build the call, track it in calls, enqueue it with an IOCallback and drop it from
 * calls after the success callback runs. A single listener interface serves both requests, so a
 * caller implementing it receives both kinds of result. cancel() stops any call still tracked.
 */
package com.eldadex.skedula.ui.student.courses.model

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.ui.student.courses.CourseService
import com.torvetro.messenger.network.IOCallback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CourseAttendanceRepository {

    private val courseService = RetrofitInstance.currentRetrofit.create(CourseService::class.java)
    private val calls = ArrayList<IOCall<*>>()

    companion object Factory {
        fun create(): CourseAttendanceRepository {
            return CourseAttendanceRepository()
        }
    }

    fun getCourseAttendance(
        studentId: String,
        courseId: String,
        listener: CourseAttendanceListener,
    ) {
        val call = courseService.getStudentCourseAttendance(studentId, courseId)
        calls.add(call)
        call.enqueue(object : IOCallback<List<DailyAttendance>>() {
            override fun success(response: Response<List<DailyAttendance>>) {
                val monthlyAttend = response.body()
                if (monthlyAttend.isNullOrEmpty()) {
                    listener.onNoData()
                } else {
                    // Only the first element is delivered, and any further entries are ignored.
                    listener.onAttendanceRetrieval(monthlyAttend[0])
                }
                calls.remove(call)
            }

        }, listener)
    }

    fun getAttendanceForDate(
        studentId: String,
        date: Date,
        listener: CourseAttendanceListener,
    ) {
        // Zero-padded month-day-year, so the fifth of March becomes 03-05 followed by the
        // four-digit year; Locale.US keeps the digits ASCII whatever the device locale.
        val dateStr = SimpleDateFormat("MM-dd-yyyy", Locale.US).format(date)
        // The same formatted string goes into both date parameters.
        val call = courseService.getStudentDailyAttendance(studentId, dateStr, dateStr)
        calls.add(call)
        call.enqueue(object : IOCallback<List<DailyAttendanceResponse>>() {
            override fun success(response: Response<List<DailyAttendanceResponse>>) {
                val body = response.body()
                if (body.isNullOrEmpty()) {
                    listener.onNoData()
                } else
                    listener.onAttendanceForDate(data = body[0])
                calls.remove(call)
            }

        }, listener)
    }

    fun cancel() {
        calls.forEach { it.cancel() }
    }


    interface CourseAttendanceListener : NetworkCallListener {
        fun onAttendanceRetrieval(data: DailyAttendance)
        fun onAttendanceForDate(data: DailyAttendanceResponse)
    }

}
