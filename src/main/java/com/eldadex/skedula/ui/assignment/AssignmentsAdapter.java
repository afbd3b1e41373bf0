/*
 * Shows the assignments of one course or classroom in a RecyclerView, one swipeable row per
 * assignment. For each row it decides whether the user may edit the assignment and picks which of
 * the assignment's courses labels the row. It shows the detail icon only when some course is not
 * fully marked. Taps on the row, the info icon and the delete button are passed to the listener.
 * The list is held by reference, and deleteAssignment removes from it and redraws every row, while
 * a delete tap by itself only notifies the listener.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.ShowSwipeDeleteDialog;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class AssignmentsAdapter extends RecyclerView.Adapter<AssignmentsAdapter.ViewHolder> {
    /**
     * Held by reference rather than copied, so changes made by the caller appear only after a
     * notify call.
     */
    private List<Assignment> assignments;
    private AbstractCourse course;
    private AssignmentsAdapterListener listener;

    AssignmentsAdapter(AbstractCourse course, List<Assignment> assignments, AssignmentsAdapterListener listener) {
        this.assignments = assignments;
        this.course = course;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.assignment_name) TextView assignmentName;
        @BindView(R.id.assignment_due_date) TextView assignmentDue;
        @BindView(R.id.assignment_detail_btn) ImageView assignmentDetailBtn;
        @BindView(R.id.assignment_info_btn) ImageView assignInfoBtn;

        @BindView(R.id.main_layout) RelativeLayout mainLayout;
        @BindView(R.id.swipe_layout) SwipeLayout swipeLayout;
        @BindView(R.id.delete) ImageButton deleteBtn;

        @BindView(R.id.assign_course) TextView courseTxt;

        /**
         * Remembered per holder so a recycled row can remove the listener added by its previous
         * bind before adding a new one. Without this, listeners would pile up each time the holder
         * is rebound.
         */
        SwipeLayout.SwipeListener swipeListener;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public AssignmentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_item, parent, false);
        return new AssignmentsAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return assignments != null ? assignments.size() : 0;
    }

    public Assignment getItem(int position) {
        return assignments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AssignmentsAdapter.ViewHolder holder, final int position) {
        final Assignment assignment = assignments.get(position);

        // PullOut mode moves the hidden bottom view in alongside the sliding surface.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        if (holder.swipeListener != null)
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // The row becomes unclickable while opening so the swipe is not also taken as a
                // tap; onClose makes it clickable again.
                holder.mainLayout.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {


            }

            @Override
            public void onClose(SwipeLayout layout) {
                holder.mainLayout.setClickable(true);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);


        // With a single Course, its assignment permission decides. With a Classroom, editing is
        // blocked if any classroom member matching one of the assignment's courses lacks that
        // permission. For example, if the assignment is in A and B, and the classroom allows A but
        // denies B, the B check sets false and both loops stop. An assignment with no courses, or
        // a course of any other type, leaves canEdit false.
        boolean canEdit = false;
        if (course instanceof Course)
            canEdit = ((Course) course).getPermissions().getAssignment();
        else if (course instanceof Classroom) {
            for (AssignmentCourse c : assignment.getCourses()) {
                // Reset to true for each assignment course, and a false stops the outer loop, so
                // true survives only if no check failed.
                canEdit = true;
                for (Course member : ((Classroom)course).getCourses()) {
                    if (member.getCourseId().equals(c.getCourseId()) && !member.getPermissions().getAssignment()) {
                        canEdit = false;
                        break;
                    }
                }
                if (!canEdit)
                    break;
            }

        }

        AssignmentCourse correctCourse = null;
        // Takes the first assignment course that matches the shown course by id or by title. If
        // none matches, the first course is used, which needs the assignment to have at least one
        // course or get(0) throws.
        for (AssignmentCourse c : assignment.getCourses()) {
            if (c.getCourseId().equals(course.getId()) || c.getTitle().equals(course.getTitle())) {
                correctCourse = c;
                break;
            }
        }

        if (correctCourse == null)
            correctCourse = assignment.getCourses().get(0);

        holder.courseTxt.setText(correctCourse.getTitle() + " (" + correctCourse.getCourseId() + ")");

        // Reset to GONE before checking because a recycled holder may still be VISIBLE from an
        // earlier row.
        holder.assignmentDetailBtn.setVisibility(View.GONE);
        for (AssignmentCourse c : assignment.getCourses())
            if (!c.isFullyMarked()) {
                holder.assignmentDetailBtn.setVisibility(View.VISIBLE);
                break;
            }

        holder.assignmentName.setText(assignment.getTitle());
        // The due date is converted from UTC to a local form and then inserted into the
        // assignment_due_date format string.
        holder.assignmentDue.setText(String.format(holder.assignmentDue.getContext().getString(R.string.assignment_due_date), Utils.convertUTCDateToLocale(assignment.getDueDate())));

        // Copied into a final local so the lambda can capture it, since canEdit is reassigned
        // above and is not effectively final.
        final boolean editAllowed = canEdit;
        holder.assignInfoBtn.setOnClickListener(v -> listener.onAssignmentEditClick(course, assignment, editAllowed));

        holder.deleteBtn.setOnClickListener(v -> {
            holder.mainLayout.setClickable(true);
            // Uses the position captured at bind time, both for the id lookup and as the position
            // passed to the listener.
            listener.onAssignmentDeleteClick(assignments.get(position).getAssignmentId(), position);
        });

        // Reset because a recycled holder may have been left unclickable by a swipe that opened on
        // its previous row.
        holder.mainLayout.setClickable(true);
        holder.mainLayout.setOnClickListener(v -> listener.onAssignmentClick(course, assignment));

        // The hint dialog appears only while profileDialogSeen is false. Returning false leaves
        // the long press unconsumed.
        holder.mainLayout.setOnLongClickListener(v -> {
            if (!Session.getSession(holder.mainLayout.getContext()).profileDialogSeen())
                new ShowSwipeDeleteDialog(holder.mainLayout.getContext()).show();
            return false;
        });
    }

    /**
     * The position must be within the list or remove throws. notifyDataSetChanged rebinds every
     * row, so the positions captured in delete listeners line up again after the shift.
     */
    void deleteAssignment(int position, Context context) {
        Toast.makeText(context, "Deleted Assignment", Toast.LENGTH_SHORT).show();
        assignments.remove(position);
        notifyDataSetChanged();
    }


    /**
     * editAllowed carries the permission result worked out in onBindViewHolder. Delete gets the id
     * and the bind-time position, so the receiver can call deleteAssignment with that position.
     */
    public interface AssignmentsAdapterListener {
        void onAssignmentClick(AbstractCourse course, Assignment assignment);
        void onAssignmentEditClick(AbstractCourse course, Assignment assignment, boolean editAllowed);
        void onAssignmentDeleteClick(String assignmentId, int position);
    }

}
