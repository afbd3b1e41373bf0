/*
 * Shows one assignment as a list and lets permitted users open a full editor or change which
 * courses the assignment belongs to. On resume the presenter loads the assignment and calls back
 * setAssignmentDetails or notifyUser. The activity hands the loaded object to the adapter, whose
 * add and delete course buttons come back through the CourseSelectionListener methods. Course
 * changes are written into the held assignment and sent by saveAssignment as a PUT, while the full
 * editor returns a replacement assignment through onActivityResult.
 */
package com.eldadex.skedula.ui.assignment.readonly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.eldadex.skedula.MainApp
import com.eldadex.skedula.R
import com.eldadex.skedula.Session
import com.eldadex.skedula.ui.app.session.CoursePermission
import com.eldadex.skedula.ui.assignment.AssignmentDetailsActivity
import com.eldadex.skedula.ui.assignment.model.Assignment
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse
import com.eldadex.skedula.ui.classroom.AbstractCourse
import com.eldadex.skedula.ui.classroom.Course
import com.eldadex.skedula.utils.NetworkClient
import com.eldadex.skedula.utils.RequestParams
import com.eldadex.skedula.utils.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.io.IOException

import kotlinx.android.synthetic.main.activity_assignment_read_only.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class AssignmentReadOnlyActivity : AppCompatActivity(), AssignmentReadOnlyContract.View, AssignmentReadOnlyAdapter.CourseSelectionListener {
    /**
     * Opens the course picker and passes the current courses twice: once as bare Course objects
     * carrying only id and title for preselection, and once as the full AssignmentCourse list. The
     * picker's result arrives in onActivityResult under editCoursesRequest.
     */
    override fun onAddCourseClick() {
        val selectActivity = Intent(this, AssignmentClassEditActivity::class.java)
        assignment?.run {
            val preselectedCourses = ArrayList(courses.map {
                Course().apply {
                    courseId = it.courseId
                    title = it.title
                }
            })
            selectActivity.putParcelableArrayListExtra("selectedCourses", preselectedCourses)
            selectActivity.putParcelableArrayListExtra("selectAssignCourses", courses)
            selectActivity.putExtra("currentCourse", course)
            assignment?.let { assignment ->
                selectActivity.putExtra("markingPeriod", assignment.markingPeriod!!)
            }
        }
        startActivityForResult(selectActivity, editCoursesRequest)
    }

    /**
     * Refuses to remove the last course, so the assignment keeps at least one. With 2 courses, one
     * is removed, the list is redrawn and the change is saved. With 1 course, or with no
     * assignment loaded (the size falls back to 0), only a toast is shown.
     */
    override fun onDeleteCourseClick(course: AssignmentCourse) {
        val oldSize = assignment?.courses?.run { size } ?: 0
        if (oldSize > 1) {
            assignment?.run { courses?.remove(course) }
            adapter.notifyDataSetChanged()
            saveAssignment()
        } else Toast.makeText(this,R.string.must_have_one_course,Toast.LENGTH_SHORT).show()
    }

    var course: AbstractCourse? = null
    var assignment: Assignment? = null

    var presenter: AssignmentReadOnlyContract.Presenter? = null

    lateinit var session: Session

    val editRequest = 99
    /**
     * Request code for the course picker; the full editor uses the literal 2 instead.
     */
    val editCoursesRequest = 100

    /**
     * Starts true and is overwritten from the "canEdit" extra in onCreate. onCreateOptionsMenu
     * sets it again, and decides it from session permissions when that extra is absent.
     */
    var canEdit = true

    /**
     * Holds the courses chosen in the last picker result. It is assigned to the assignment before
     * saving and assigned again once the save succeeds.
     */
    val assignCourses = ArrayList<AssignmentCourse>()

    val adapter = AssignmentReadOnlyAdapter(this)

    var assignmentId = ""


    /**
     * Called by the presenter when a load finishes. It shares the same object with the adapter and
     * hides the initial loading overlay.
     */
    override fun setAssignmentDetails(assignment: Assignment) {
        this.assignment = assignment
        adapter.assignment = this.assignment
        adapter.notifyDataSetChanged()
        layout_assign_initLoading.visibility = View.GONE
    }

    /**
     * Hides the loading overlay as well, so a failed load does not leave the spinner showing.
     */
    override fun notifyUser(message: String) {
        layout_assign_initLoading.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_read_only)
        val context: Context = this
        session = Session.getSession(context)
        supportActionBar?.run {
            setTitle(R.string.assignment)
        }
        if (intent.hasExtra("canEdit")) canEdit = intent.getBooleanExtra("canEdit", true)
        if (intent.hasExtra("course")) {
            course = intent.getParcelableExtra("course")
            supportActionBar?.subtitle = course?.title
        }
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // Landscape tablets get two staggered columns; every other configuration gets a single
        // vertical list.
        if (resources.getBoolean(R.bool.is_land) && resources.getBoolean(R.bool.is_tablet)) {
            assign_read_only_recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            assign_read_only_recycler.layoutManager = LinearLayoutManager(context)
        }
        assign_read_only_recycler.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // A new presenter is built on every resume and given the app-wide error handler.
        presenter = AssignmentReadOnlyPresenter(this).apply { errorHandler = (application as MainApp).errorHandler }
        // Fetches only while the adapter reports no items, so returning from the editor or the
        // picker does not reload over an assignment already shown. Without an "assignmentId" extra
        // nothing is loaded.
        if (assign_read_only_recycler.adapter != null && assign_read_only_recycler.adapter!!.itemCount == 0 && intent.hasExtra("assignmentId")) {
            assignmentId = intent.getStringExtra("assignmentId")!!
            presenter?.getAssignment(assignmentId)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With no "canEdit" extra, permission comes from the session's JSON list of
        // CoursePermission entries, which is read as an empty list when none is stored. The first
        // entry whose courseId equals the course's id decides, and a canAssignment of 1 allows
        // editing. Example: an entry for this course with canAssignment 0 sets canEdit to false,
        // and no edit menu is inflated.
        if (!intent.hasExtra("canEdit")) {
            val permissionListType = object : TypeToken<ArrayList<CoursePermission>>() {

            }.type
            val permissionList = Gson().fromJson<ArrayList<CoursePermission>>(session.coursePermissions
                    ?: "[]", permissionListType)
            // Editing stays allowed unless this course's permission entry says otherwise
            canEdit = true
            for (permission in permissionList) {
                if (permission.courseId == course?.id) {
                    canEdit = permission.canAssignment == 1
                    break
                }
            }
        } else canEdit = intent.getBooleanExtra("canEdit", true)

        // The edit menu exists only when canEdit is true.
        return if (canEdit) {
            menuInflater.inflate(R.menu.assign_read_only, menu)
            true
        } else super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts as back. The edit item opens the full editor with code 2 and request code 2,
        // and onActivityResult picks up the assignment it returns.
        if (item.itemId == android.R.id.home) onBackPressed() else if (item.itemId == R.id.edit_assign) {
            val editActivity = Intent(this, AssignmentDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("course", course)
            bundle.putParcelable("assignment", adapter.assignment)
            bundle.putString("assignmentId", adapter.assignment?.assignmentId)
            bundle.putInt("code", 2)
            editActivity.putExtras(bundle)
            startActivityForResult(editActivity, 2)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The editor's result replaces the whole assignment only when it is OK and carries an
        // "assignment" extra; otherwise the shown assignment stays.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("assignment")) {
                assignment = data.getParcelableExtra<Assignment>("assignment")
                adapter.assignment = assignment
                adapter.notifyDataSetChanged()
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == editCoursesRequest) {
            // A missing selection becomes an empty list, which then replaces the assignment's
            // courses before saving.
            val tempAssignCourses = data?.getParcelableArrayListExtra<AssignmentCourse>("selectedCourses")
                    ?: ArrayList<AssignmentCourse>()
            assignCourses.apply {
                clear()
                addAll(tempAssignCourses)
            }
            assignment?.run { courses = assignCourses }
            saveAssignment()
        }
        // Runs for any request code, so cancelling either the editor or the course picker shows
        // the same toast.
        if (resultCode == Activity.RESULT_CANCELED) Toast.makeText(this, getString(R.string.edited_canceled), Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the list behind the loading overlay with a saving message, then sends the assignment
     * as JSON in a PUT to /assignments/<assignmentId>.
     */
    private fun saveAssignment() {
        assign_read_only_recycler.visibility = View.GONE
        layout_assign_initLoading.visibility = View.VISIBLE

        findViewById<TextView>(R.id.loadingText).setText(R.string.saving_assignment)

        // Only fields marked with Gson's @Expose are serialized, so all other Assignment fields
        // are left out of the request.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val assignmentJson = gson.toJson(assignment)

        Utils.longInfo(assignmentJson)

        val requestParams = RequestParams()
        requestParams.add("assignmentDetails", assignmentJson)

        val appContext = applicationContext

        // Both outcomes hide the saving overlay and show the list again. A failure shows the
        // error and reloads the assignment from the server.
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                assign_read_only_recycler.visibility = View.VISIBLE
                layout_assign_initLoading.visibility = View.GONE
                Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show()
                // The reload through the presenter ends in setAssignmentDetails, which replaces
                // local changes with the server's copy.
                assignment?.assignmentId?.let { presenter?.getAssignment(it) }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    assignment?.run { courses = assignCourses }
                    adapter.notifyDataSetChanged()
                    Toast.makeText(appContext, R.string.msg_assign_saved, Toast.LENGTH_SHORT).show()
                    assign_read_only_recycler.visibility = View.VISIBLE
                    layout_assign_initLoading.visibility = View.GONE
                    // Closing the response releases its connection. The error branch instead reads
                    // the body with string(), which consumes and closes it.
                    response.close()
                } else {
                    Log.e("ReadOnlyAssignment", response.body()!!.string())
                    assign_read_only_recycler.visibility = View.VISIBLE
                    layout_assign_initLoading.visibility = View.GONE
                }
            }
        }

        NetworkClient.put(this, String.format("/assignments/%1\$s", assignment?.assignmentId), requestParams, callback)

    }
}
