/*
 * Lists a student's assignments in a RecyclerView, and each row looks different depending on
 * whether the assignment is graded. An ungraded row shows the due date in the badge and the view
 * date as Assigned. A graded row shows the grade in the badge and the due date as Due. A tap calls
 * the listener lambda with that row's assignment.
 */
package com.eldadex.skedula.ui.student.courses.assignments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment
import com.eldadex.skedula.utils.inflate
import com.eldadex.skedula.utils.Utils
import com.eldadex.skedula.viewcomponents.badges.AssignmentGradeBadge

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StudentAssignmentAdapter(
    val data: ArrayList<StudentAssignment>,
    val listener: (StudentAssignment) -> (Unit)
) :
    RecyclerView.Adapter<StudentAssignmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder((parent.inflate(R.layout.item_assignment)))
    }

    companion object {
        /**
         * A single formatter is shared by all rows. Locale.US keeps the weekday abbreviation in
         * English whatever the device language, followed by month/day/year.
         */
        val dateFormat = SimpleDateFormat("EEE, MM/dd/yyyy", Locale.US)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(data[position], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: StudentAssignment, listener: (StudentAssignment) -> (Unit)) {
            with(itemView) {
                val unavailable = context.getString(R.string.unavailable)

                itemView.findViewById<TextView>(R.id.assignment_title).text = item.title
                itemView.findViewById<TextView>(R.id.assignment_type).text = item.category
                // A null grade is what marks an assignment as not yet graded. The badge gets the
                // due date string as it is, or the unavailable text when the due date is missing.
                if (item.grade == null) {
                    itemView.findViewById<AssignmentGradeBadge>(R.id.assignment_grade_badge).setDue(
                        item.dueDate ?: unavailable
                    )

                    itemView.findViewById<TextView>(R.id.assignment_due).text = "Assigned: " +
                            StudentAssignmentAdapter.dateFormat
                                .format(Date(Utils.dateStringToLong(item.viewDate)))
                } else {
                    itemView.findViewById<AssignmentGradeBadge>(R.id.assignment_grade_badge)
                        .setGrade(item.grade?.gradeType, item.grade?.mark)
                    // Here the due date is converted by Utils.dateStringToLong and then formatted,
                    // unlike the raw string that the ungraded badge receives.
                    itemView.findViewById<TextView>(R.id.assignment_due).text = "Due: " +
                            StudentAssignmentAdapter.dateFormat
                                .format(Date(Utils.dateStringToLong(item.dueDate)))

                }

                itemView.setOnClickListener {
                    listener(item)

                }
            }
        }
    }
}
