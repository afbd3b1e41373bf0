/*
 * Lists the courses a user can pick for an assignment, one row each, reusing the assignment-course
 * row layout with its student line hidden. A tap reports only the row position to
 * ClassClickListener, which looks the course up in its own list, so that list must hold the same
 * courses in the same order as this adapter's. A long press shows the swipe-delete hint dialog
 * until the session marks it seen.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.viewcomponents.ShowSwipeDeleteDialog;

import java.util.ArrayList;

class AssignmentClassAdapter extends BaseAdapter {
    private ArrayList<Course> courses;
    private LayoutInflater inflater;
    private ClassClickListener listener;

    AssignmentClassAdapter(Context context,
                           ArrayList<Course> data,
                           ClassClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.courses = data;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(view == null) {
            holder = new ViewHolder();
            // The parent is passed only for layout parameters; false leaves attaching the row to
            // the list itself.
            view = inflater.inflate(R.layout.item_assgn_course, viewGroup,false);
            holder.classNameText=view.findViewById(R.id.class_name);
            holder.classIdText=view.findViewById(R.id.class_id);
            holder.studentsText=view.findViewById(R.id.class_students);
            holder.itemClassLayout=view.findViewById(R.id.item_class_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.studentsText.setVisibility(View.GONE);
        AbstractCourse course = courses.get(i);
        holder.classNameText.setText(course.getTitle());
        holder.classIdText.setText(course.getId());
        // Returning true consumes the long press, so a long press never also counts as a pick.
        holder.itemClassLayout.setOnLongClickListener(v -> {
            if (!Session.getSession(v.getContext()).profileDialogSeen()) {

                new ShowSwipeDeleteDialog(v.getContext()).show();
            }
            return true;
        });
        // The lambda captures the position of this bind, which a recycled row replaces on its next
        // bind.
        holder.itemClassLayout.setOnClickListener(v -> listener.onAddClick(i));
        return view;
    }

    public interface ClassClickListener {
        void onAddClick(int position);
    }


    class ViewHolder {
        LinearLayout itemClassLayout;
        TextView classNameText;
        TextView classIdText;
        TextView studentsText;
    }
}
