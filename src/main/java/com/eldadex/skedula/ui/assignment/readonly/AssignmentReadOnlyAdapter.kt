/*
 * Shows one assignment as a read-only list with three fixed sections: details, description and the
 * linked courses. The outer adapter reports three rows once an assignment is set. It uses each
 * row's position as its view type, so onCreateViewHolder picks a layout by position and
 * ViewHolder.bind fills it by the same position. The courses section holds a nested RecyclerView
 * driven by CourseAdapter, which binds one row per AssignmentCourse. The optional listener is
 * passed down to both adapters, and the add-course button calls its onAddCourseClick.
 */
package com.eldadex.skedula.ui.assignment.readonly

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.assignment.model.Assignment
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse
import com.eldadex.skedula.utils.formatDayAndTime
import com.eldadex.skedula.utils.fromHtml
import com.eldadex.skedula.utils.inflate
import kotlinx.android.synthetic.main.item_assgn_course.view.*
import kotlinx.android.synthetic.main.layout_assign_read_only_courses.view.*
import kotlinx.android.synthetic.main.layout_assign_read_only_description.view.*
import kotlinx.android.synthetic.main.layout_assign_read_only_details.view.*

class AssignmentReadOnlyAdapter(
        val listener: CourseSelectionListener?
) : RecyclerView.Adapter<AssignmentReadOnlyAdapter.ViewHolder>() {
    // Null until an assignment is supplied, and while null the list has no rows. Setting it does
    // not refresh the list by itself.
    var assignment: Assignment? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view type is the position: details, description, then courses
        val layout = when (viewType) {
            0 -> R.layout.layout_assign_read_only_details
            1 -> R.layout.layout_assign_read_only_description
            else -> R.layout.layout_assign_read_only_courses
        }

        return ViewHolder(parent.inflate(layout))
    }

    // There are either zero rows or all three sections, never a partial list.
    override fun getItemCount(): Int {
        if (assignment == null) return 0
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, assignment, listener)
    }

    // Each section gets its own view type, so a holder inflated for one section's layout is never
    // rebound as another section.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A null assignment leaves the view untouched. Because pos matches the layout chosen for
         * the same position, the view ids used in each branch exist in the inflated layout.
         */
        fun bind(pos: Int, assignment: Assignment?, listener: CourseSelectionListener?) {
            if (assignment != null) {
                when (pos) {
                    0 -> {
                        itemView.title_txt.text = assignment.title
                        itemView.view_date_txt.text = assignment.viewDate.formatDayAndTime(itemView.context)
                        itemView.due_date_txt.text = assignment.dueDate.formatDayAndTime(itemView.context)
                        // The numbers are rendered by conversion. For example, 10 points shows as
                        // "10.0", and a marking period of 2.7 shows as "2" because toInt drops the
                        // fraction.
                        itemView.max_points_txt.text = assignment.pointsPossible.toFloat().toString()
                        itemView.weight_txt.text = assignment.weight.toDouble().toString()
                        itemView.marking_period_txt.text = assignment.markingPeriod.toInt().toString()
                        itemView.category_txt.text = assignment.category
                        itemView.graded_switch.isChecked = assignment.isGraded
                        itemView.extra_credit_switch.isChecked = assignment.isExtraCredit
                    }
                    1 -> {
                        // The description is stored as HTML and converted to styled text for
                        // display.
                        itemView.description_txt.text = assignment.description.fromHtml()
                    }
                    2 -> {
                        itemView.addCourse.setOnClickListener { listener?.onAddCourseClick() }
                        // Each bind creates a fresh layout manager and a new CourseAdapter over
                        // assignment.courses, which replaces the nested list instead of updating
                        // it.
                        itemView.course_recycler.layoutManager = LinearLayoutManager(itemView.course_recycler.context)
                        itemView.course_recycler.adapter = CourseAdapter(assignment.courses, listener)
                    }
                }
            }
        }
    }

    // Lists the assignment's courses in list order, one row per entry.
    class CourseAdapter(
            val courses: List<AssignmentCourse>,
            val listener: CourseSelectionListener?
    ) : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.item_assgn_course))
        }

        override fun getItemCount(): Int = courses.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(courses[position], listener)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(course: AssignmentCourse, listener: CourseSelectionListener?) {
                // A row without a title is hidden rather than removed, so it still counts toward
                // getItemCount. The VISIBLE branch resets holders that were hidden by an earlier
                // bind.
                if (course.title == null) {
                    itemView.visibility = View.GONE
                } else {
                    itemView.visibility = View.VISIBLE
                }

                itemView.class_name.text = course.title

                // A null or empty category leaves class_id blank.
                if (course.courseCategory != null && course.courseCategory!!.isNotEmpty()) {
                    itemView.class_id.text = course.courseCategory
                } else {
                    itemView.class_id.text = ""
                }

                // Swiping is turned off on every course row.
                itemView.swipe.setSwipeEnabled(false)
            }
        }
    }

    // Receives the course actions from both adapters.
    interface CourseSelectionListener {
        fun onAddCourseClick()

        fun onDeleteCourseClick(course: AssignmentCourse)
    }
}
