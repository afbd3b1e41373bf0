/*
 * Shows a list of CourseProgress rows in a RecyclerView, each with title, department, teacher and
 * a grade badge, and reports taps through a callback. The adapter reads rows straight from the
 * data list it is given, so whoever changes that list must call a notify method afterwards for the
 * change to appear.
 */
package com.eldadex.skedula.ui.student.courses.courselist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.model.CourseProgress
import com.eldadex.skedula.utils.inflate
import com.eldadex.skedula.viewcomponents.badges.ProgressGradeBadge

/**
 * The caller owns data and changes it in place; the adapter keeps no copy, so getItemCount follows
 * the list's current size.
 */
class CourseProgressAdapter(
    val data: ArrayList<CourseProgress>,
    val listener: ((CourseProgress) -> Unit)
) : RecyclerView.Adapter<CourseProgressAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_course_list))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        vh.bind(data.get(position), listener)
    }

    class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every field is set again on each call because recycled views keep the previous row's
         * text; a null title or department shows the unavailable string, and a null teacher shows
         * the na string.
         */
        fun bind(item: CourseProgress, listener: ((CourseProgress) -> Unit)) {
            itemView.context.let {
                val unavailable = itemView.context.getString(R.string.unavailable)
                val na = itemView.context.getString(R.string.na)

                itemView.findViewById<TextView>(R.id.course_category).text =
                    item.title ?: unavailable

                itemView.findViewById<TextView>(R.id.course_classroom).text =
                    item.department ?: unavailable

                itemView.findViewById<TextView>(R.id.course_teacher).text =
                    item.teacherName ?: na

                // Both grade values are null when the item has no average, and the badge receives
                // them as they are.
                itemView.findViewById<ProgressGradeBadge>(R.id.progress_grade_badge).apply {
                    setGrade(item.average?.averageType, item.average?.displayAverage)
                }
            }

            // This replaces any earlier click listener on the recycled view, so a tap always
            // reports the item bound last.
            itemView.setOnClickListener {
                listener(item)
            }
        }
    }
}
