/*
 * Shows every course attached to an assignment, with no row limit, for
 * AssignmentCoursesListActivity. Each row shows the title with its id and a category line. Its
 * picker button opens GradingCategoryPickerActivity with the category names for the marking period
 * given at construction, and the list activity receives the result. Delete taps are passed by
 * position to DeleteClickListener; the adapter never edits its own list.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

class AssignmentCoursesLargeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DeleteClickListener listener;
    private List<AssignmentCourse> assignmentCourses;
    private Context mContext;
    /**
     * Fixed at construction and passed to getGradingCategoryNames on each picker tap, so picking
     * for a different period needs a new adapter.
     */
    private int mp;
    private AssignmentCoursesListActivity mAssignmentCoursesListActivity;

    AssignmentCoursesLargeAdapter(Context context, List<AssignmentCourse> assignmentCourses, int mp, AssignmentCoursesListActivity assignmentCoursesListActivity, DeleteClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.assignmentCourses = assignmentCourses;
        mContext = context;
        this.mp = mp;
        mAssignmentCoursesListActivity = assignmentCoursesListActivity;
    }


    @Override
    public int getCount() {
        // Unlike AssignCourseAdapter, there is no cap on the row count here.
        return assignmentCourses.size();
    }

    @Override
    public Object getItem(int i) {
        return assignmentCourses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final AssignmentCourse assignmentCourse = assignmentCourses.get(i);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_assgn_course, viewGroup, false);
            holder.classNameText = view.findViewById(R.id.class_name);
            holder.classIdText = view.findViewById(R.id.class_id);
            holder.studentsText = view.findViewById(R.id.class_students);
            holder.pickerBtn = view.findViewById(R.id.detail_btn);

            // The row's click layout is not looked up, so only the picker button opens the
            // category picker; tapping the row itself does nothing.
            holder.swipeLayout = view.findViewById(R.id.swipe);
            holder.deleteBtn = view.findViewById(R.id.delete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.studentsText.setVisibility(View.GONE);

        holder.classNameText.setText(assignmentCourse.getTitle() + " (" + assignmentCourse.getCourseId() + ")");
        holder.classIdText.setText(assignmentCourse.getCourseCategory());

        holder.pickerBtn.setOnClickListener(v -> {

            // The intent is built from the plain context, but it is started from the list activity
            // so the result returns there.
            Intent intent = new Intent(mContext, GradingCategoryPickerActivity.class);
            intent.putExtra("title", holder.classNameText.getText().toString());
            intent.putStringArrayListExtra("categoryNames", assignmentCourse.getGradingCategoryNames(mp));
            Bundle bundle = new Bundle();
            bundle.putParcelable("assignmentCourse", assignmentCourse);
            intent.putExtra("extraBundle", bundle);

            // The result goes to the list activity with REQUEST_CHANGE_COURSE_CATEGORY.
            mAssignmentCoursesListActivity.startActivityForResult(intent, AssignmentCoursesListActivity.REQUEST_CHANGE_COURSE_CATEGORY);
        });

        // Uses the position captured when this row was bound, which is stale if the list changes
        // before a refresh.
        holder.deleteBtn.setOnClickListener(view1 -> {
            listener.onDeleteClick(i);
        });

        return view;
    }

    public interface DeleteClickListener {
        void onDeleteClick(int position);
    }

    class ViewHolder {
        SwipeLayout swipeLayout;
        TextView classNameText;
        TextView classIdText;
        TextView studentsText;
        ImageView pickerBtn;
        ImageButton deleteBtn;
    }
}
