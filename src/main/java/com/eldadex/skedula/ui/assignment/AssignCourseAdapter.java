/*
 * Shows the courses attached to an assignment as list rows, at most three of them. Each row shows
 * a title with its id, a category line, a tinted picker icon and a delete button. Tapping a row
 * packs the course and its grading category names for the activity's current marking period into
 * an intent, and AssignmentDetailsActivity launches it so the chosen category comes back there.
 * Deletion is only reported by position to DeleteClickListener; the adapter never changes its own
 * list, so the owner must edit the list and refresh the view.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.eldadex.skedula.utils.ExtensionKt;
import com.eldadex.skedula.viewcomponents.ShowSwipeDeleteDialog;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

class AssignCourseAdapter extends BaseAdapter {

    private DeleteClickListener listener;
/**
 * Kept by reference from the constructor, so edits the owner makes to its list are what this
 * adapter shows after a refresh.
 */
private List<AssignmentCourse> assignmentCourses;
    private AssignmentDetailsActivity assignmentDetailsActivity;

    public AssignCourseAdapter(List<AssignmentCourse> data, AssignmentDetailsActivity assignmentDetailsActivity, DeleteClickListener listener) {
        this.listener = listener;
        assignmentCourses = data;
        this.assignmentDetailsActivity = assignmentDetailsActivity;
    }


    @Override
    public int getCount() {
        // Caps the row count at three: a list of five courses shows only positions 0 to 2, and the
        // list never asks getView for positions 3 and 4.
        if (assignmentCourses.size() < 3) {
            return assignmentCourses.size();
        } else {
            return 3;
        }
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

        // A null view means a fresh row, so child views are looked up once and cached in the tag;
        // a recycled row reuses that holder and is fully rebound below.
        if (view == null) {
            holder = new ViewHolder();
            view=ExtensionKt.inflate(viewGroup, R.layout.item_assgn_course);
            holder.classNameText=view.findViewById(R.id.class_name);
            holder.classIdText=view.findViewById(R.id.class_id);
            holder.studentsText=view.findViewById(R.id.class_students);
            holder.pickerBtn=view.findViewById(R.id.detail_btn);
            holder.itemClassLayout=view.findViewById(R.id.item_class_layout);
            holder.swipeLayout=view.findViewById(R.id.swipe);
            holder.deleteBtn=view.findViewById(R.id.delete);
           view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        // The tint is reapplied on every bind because a recycled row may come from anywhere in the
        // list.
        int pickerColor=holder.pickerBtn.getResources().getColor(R.color.main_color);

        PorterDuffColorFilter colorFilter=new PorterDuffColorFilter(pickerColor, PorterDuff.Mode.SRC_ATOP);

        holder.pickerBtn.setColorFilter(colorFilter);

        // The shared row layout also has a students line, which has no meaning for an assignment
        // course and is hidden.
        holder.studentsText.setVisibility(View.GONE);

        // A course titled Algebra with id M1 shows as "Algebra (M1)", and this shown text is also
        // the title sent to the picker.
        holder.classNameText.setText(assignmentCourse.getTitle() + " (" + assignmentCourse.getCourseId() + ")");
        holder.classIdText.setText(assignmentCourse.getCourseCategory());

        holder.itemClassLayout.setOnClickListener(v -> {

            Intent intent = new Intent(v.getContext(), GradingCategoryPickerActivity.class);
            intent.putExtra("title", holder.classNameText.getText().toString());
            // The marking period is read when the row is tapped, not when it is bound, so the
            // names match the activity's period at that moment.
            intent.putStringArrayListExtra("categoryNames", assignmentCourse.getGradingCategoryNames(assignmentDetailsActivity.getMarkingPeriod()));
            Bundle bundle = new Bundle();
            // The course is nested inside a Bundle under "extraBundle", so the picker must read
            // that Bundle first and then "assignmentCourse" from it.
            bundle.putParcelable("assignmentCourse", assignmentCourse);
            intent.putExtra("extraBundle", bundle);
            // The result comes back to AssignmentDetailsActivity with REQUEST_CATEGORY, not to
            // this adapter.
            assignmentDetailsActivity.startActivityForResult(intent, AssignmentDetailsActivity.REQUEST_CATEGORY);
        });
        holder.itemClassLayout.setOnLongClickListener(v -> {
            // The hint dialog shows on each long press until the session reports it as seen, and
            // returning true consumes the press so no click follows it.
            if (!Session.getSession(v.getContext()).profileDialogSeen()) {
                new ShowSwipeDeleteDialog(v.getContext()).show();
            }
            return true;
        });

        // The position is the one captured when this row was bound, so it is only correct while
        // the list has not changed since the last refresh.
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
        LinearLayout itemClassLayout;
        TextView classNameText;
        TextView classIdText;
        TextView studentsText;
        ImageView pickerBtn;
        ImageButton deleteBtn;
    }
}
