/*
 * Shows one student's course progress as a vertical list, driven by a presenter that loads the
 * data and calls back through the View interface. The student id arrives in the arguments bundle.
 * The presenter is created in onViewCreated, which starts loading at once, and is cancelled in
 * onDetach. Taps on a row go to a CourseNavigator, either the one passed to newInstance or one
 * found in onAttach.
 */
package com.eldadex.skedula.ui.student.courses.courselist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.model.CourseProgress

/**
 * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
 */
private const val STUDENT_ID = "studentId"

class StudentCourseListFragment : Fragment(), View {
    private var studentId: String? = null
    private var navigator: CourseNavigator? = null

    /**
     * The adapter is created with the fragment, so updateData can fill it before the RecyclerView
     * exists. A tap does nothing when the row has no courseId or the fragment has no studentId.
     */
    val adapter = CourseProgressAdapter(ArrayList()) {
        val courseId = it.courseId
        val studentId = this@StudentCourseListFragment.studentId
        if (null != courseId && null != studentId) {
            navigator?.navigateToCourse(courseId, studentId)
        }
    }

    private lateinit var presenter: Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentId = it.getString(STUDENT_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {

        return inflater.inflate(R.layout.simple_recycler, container, false)
    }

    /**
     * The presenter is built here because its init block calls showProgress right away, and that
     * call needs the inflated view.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = StudentCourseListPresenter(this, studentId)
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@StudentCourseListFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@StudentCourseListFragment.adapter
        }
    }

    /**
     * A navigator set by newInstance is kept. Otherwise the parent fragment is tried and then the
     * host activity, and if neither implements CourseNavigator, taps do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (navigator == null) {
            navigator = (parentFragment as? CourseNavigator) ?: (context as? CourseNavigator)
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter.cancel()
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility =
            android.view.View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility =
            android.view.View.GONE
    }

    /**
     * This only sets the message text and leaves the list as it is.
     */
    override fun showNoData() {
        requireView().findViewById<TextView>(R.id.no_data).apply {
            text = getText(R.string.no_student_course)
        }
    }

    /**
     * The whole list is replaced inside the adapter's own list, and then every row is redrawn.
     */
    override fun updateData(courses: List<CourseProgress>) {
        adapter.data.clear()
        adapter.data.addAll(courses)
        adapter.notifyDataSetChanged()
    }

    override fun showError(msg: Int) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    interface CourseNavigator {
        fun navigateToCourse(courseId: String, studentId: String)
    }

    /**
     * The navigator is held in a field rather than in the arguments bundle, so a fragment rebuilt
     * by the system depends on onAttach to find one again.
     */
    companion object {
        @JvmStatic
        fun newInstance(studentId: String, navigator: CourseNavigator) =
            StudentCourseListFragment().apply {
                arguments = Bundle().apply {
                    putString(STUDENT_ID, studentId)
                }
                this.navigator = navigator
            }
    }
}
