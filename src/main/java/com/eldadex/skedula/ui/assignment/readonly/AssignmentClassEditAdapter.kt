/*
 * Shows every course in a row with its title and id, marking as checked each course whose id
 * appears in selectedCourses. Selection state lives only in the two lists passed in, which both
 * the adapter and each row change in place, so the caller's lists always reflect the current
 * choice. Tapping an unchecked row does not select it; it asks the listener, which is expected to
 * call selectCourse with a category. Tapping a checked row unchecks it at once.
 */
package com.eldadex.skedula.ui.assignment.readonly

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eldadex.skedula.R
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse
import com.eldadex.skedula.ui.classroom.Course
import com.eldadex.skedula.utils.inflate
import kotlinx.android.synthetic.main.item_chk_recycler.view.*

class AssignmentClassEditAdapter(
    val allCourses: List<Course>,
    val selectedCourses: ArrayList<Course>,
    val selectedAssignmentCourses: ArrayList<AssignmentCourse>
) :
    RecyclerView.Adapter<AssignmentClassEditAdapter.ViewHolder>() {

    // When null, tapping an unchecked row does nothing.
    var listener: CourseSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_chk_recycler))

    override fun getItemCount(): Int = allCourses.size

    override fun onBindViewHolder(holder: ViewHolder, index: Int) =
        holder.bind(allCourses[index], selectedCourses, listener, selectedAssignmentCourses)

    // Adds to both lists with no duplicate check, so the same course can be added twice; the
    // matching removal clears all copies by id.
    fun selectCourse(course: Course, category: String) {
        selectedCourses.add(course)

        selectedAssignmentCourses.add(AssignmentCourse().apply {
            this.courseCategory = category
            title = course.title
            courseId = course.courseId
        })
        // Rebinds every row so the new course's check mark appears.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            course: Course,
            selectedCourses: ArrayList<Course>,
            listener: CourseSelectListener?,
            selectedAssignmentCourses: ArrayList<AssignmentCourse>
        ) {
            with(itemView) {
                txt.text = course.title
                subtitle_txt.visibility = View.VISIBLE;
                subtitle_txt.text = course.courseId;
                // Rows are recycled, so the check is hidden first to avoid keeping a previous
                // course's mark.
                chkbox.visibility = View.GONE
                // Show the check mark if this course is already selected
                for (possibleCourse in selectedCourses) {
                    if (course.courseId == possibleCourse.courseId) {
                        chkbox.visibility = View.VISIBLE
                        break
                    }
                }
                itemView.setOnClickListener {
                    // The check mark's visibility serves as this row's selected state.
                    if (chkbox.visibility == View.GONE) {
                        listener?.selectCourse(course)
                    } else {
                        // No notify is needed here, since this row's mark is hidden directly.
                        chkbox.visibility = View.GONE
                        selectedCourses.removeAll { x -> x.courseId == course.courseId }
                        selectedAssignmentCourses.removeAll { x -> x.courseId == course.courseId }
                    }
                }
            }
        }
    }

    interface CourseSelectListener {
        fun selectCourse(course: Course)
    }
}
