/*
 * Loads the teacher's courses into allCourses, shows them through an adapter that also gets the
 * preselected courses and selectedAssignCourses, and acts as the adapter's listener. Checking a
 * course in the adapter calls selectCourse, which opens the category picker with the marking
 * period from the intent. The picker's RESULT_OK answer goes back to the adapter with the chosen
 * category. The same selectedAssignCourses list object given to the adapter is the one Done
 * returns.
 */
package com.eldadex.skedula.ui.assignment.readonly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldadex.skedula.MainApp
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.assignment.GradingCategoryPickerActivity
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse
import com.eldadex.skedula.ui.classroom.AbstractCourse
import com.eldadex.skedula.ui.classroom.Classroom
import com.eldadex.skedula.ui.classroom.ClassroomResponse
import com.eldadex.skedula.ui.classroom.Course
import com.eldadex.skedula.utils.ErrorHandler
import com.eldadex.skedula.utils.NetworkClient
import com.eldadex.skedula.utils.Utils
import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Picks the courses of an assignment among the teacher's courses. A newly checked course gets a
 * grading category of the assignment's marking period first. Done returns the chosen courses as
 * "selectedCourses" (AssignmentCourse entries); Up and Back return RESULT_CANCELED.
 */
class AssignmentClassEditActivity : AppCompatActivity(), AssignmentClassEditAdapter.CourseSelectListener {

    /**
     * Request code that ties the picker's answer to this screen; onActivityResult ignores results
     * that carry any other code.
     */
    private val categoryRequest = 500
    /**
     * Starts empty. getCourses fills it once the course list arrives.
     */
    private val allCourses = ArrayList<Course>()
    private lateinit var selectedAssignCourses: ArrayList<AssignmentCourse>
    private lateinit var adapter: AssignmentClassEditAdapter
    /**
     * Stays -1 when the intent has no marking period; it is passed unchanged to every picker.
     */
    private var markingPeriod = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_class_edit)
        supportActionBar?.run {
            setTitle(R.string.assign_courses)
            subtitle = intent.getParcelableExtra<AbstractCourse>("currentCourse")?.title
            setDisplayHomeAsUpEnabled(true)
        }
        markingPeriod = intent.getIntExtra("markingPeriod", -1)
        // This key is "selectAssignCourses", not the "selectedCourses" key read next and used for
        // the result. A missing extra gives an empty list, so Done shows the one-course toast
        // until an entry is added.
        selectedAssignCourses = intent.getParcelableArrayListExtra("selectAssignCourses") ?: ArrayList()
        val selectedCourses = intent.getParcelableArrayListExtra<Course>("selectedCourses") ?: ArrayList()
        adapter = AssignmentClassEditAdapter(allCourses, selectedCourses, selectedAssignCourses)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.class_edit_recycler).run {
            layoutManager = LinearLayoutManager(this@AssignmentClassEditActivity)
            adapter = this@AssignmentClassEditActivity.adapter
        }
        // The request starts only after the adapter is attached, so rows appear when the callback
        // fills allCourses and notifies the adapter.
        getCourses()
    }

    /** The teacher's courses, each classroom's courses in its place. */
    private fun getCourses() {
        val loading = findViewById<ProgressBar>(R.id.loading)
        val errorHandler = (application as MainApp).errorHandler
        NetworkClient.get(this, "/classrooms", object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // On a network failure no course is added; the spinner is still hidden.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget()
                loading.visibility = View.GONE
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A classroom adds each of its own courses, so the list holds no classroom
                    // rows. For example, a classroom with two courses plus one standalone course
                    // gives three entries.
                    val answer = Gson().fromJson(response.body()!!.string(), ClassroomResponse::class.java)
                    for (course in answer.abstractCourses) {
                        // Entries that are neither Classroom nor Course are skipped.
                        if (course is Classroom) allCourses.addAll(course.courses) else if (course is Course) allCourses.add(course)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // On a non-success status the list stays as it was. The handler gets the
                    // message, a throwable built from the response, and the status code.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getString(R.string.error_network_assignment_courses),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget()
                }
                // Runs after both the success and the HTTP-error branches.
                loading.visibility = View.GONE
            }
        })
    }

    /**
     * Called for a course being checked. The course is not added here, only after the picker
     * returns RESULT_OK.
     */
    override fun selectCourse(course: Course) {
        val picker = Intent(this, GradingCategoryPickerActivity::class.java)
        picker.putExtra(GradingCategoryPickerActivity.TITLE, course.title)
        picker.putExtra("course", course)
        picker.putExtra("markingPeriod", markingPeriod)
        startActivityForResult(picker, categoryRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data or a non-Course value such as a Classroom fails the is-check below, which
        // also smart-casts course.
        val course = data?.getParcelableExtra<AbstractCourse>("course")
        if (requestCode == categoryRequest && resultCode == Activity.RESULT_OK && course is Course) {
            // A missing "category" extra is passed as an empty string, not null.
            adapter.selectCourse(course, data?.getStringExtra("category") ?: "")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.assignment_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else if (item.itemId == R.id.action_done) {
            // Done with no course shows a toast and keeps the screen open.
            if (selectedAssignCourses.isEmpty()) {
                Toast.makeText(this, R.string.must_have_one_course, Toast.LENGTH_SHORT).show()
            } else {
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selectedCourses", selectedAssignCourses))
                finish()
            }
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }
}
