/*
 * Shows courses and classrooms as expandable rows, each with assignment, attendance and gradebook
 * buttons. A row tap in CourseViewHolder flips the items' open flags, and expanding one row closes
 * all others. onBindViewHolder shows the button strip only for open items. Button taps reach
 * CourseItemClickListener with the matching CourseButton. The caller then calls setLoaderVisible
 * while work runs and setTextVisible when it ends, which also marks the row open. The course list
 * is shared with the caller and changed in place.
 */
package com.eldadex.skedula.ui.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;

import java.util.ArrayList;
import java.util.List;

public class AbstractCourseAdapterRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, so the open flags and updateItem swaps done here are visible to whoever
     * passed the list in.
     */
    private List<AbstractCourse> courses;
    private LinearLayout previousBtnView;
    private CourseItemClickListener listener;

    public AbstractCourseAdapterRV(List<AbstractCourse> courses, String filterText, CourseItemClickListener listener) {
        this.courses = courses;
        this.listener = listener;
    }


    /**
     * Swaps in a new list and redraws every row.
     */
    public void updateResults(List<AbstractCourse> courseList) {
        this.courses = courseList;
        notifyDataSetChanged();

    }

    /**
     * Puts the given course at the index of the first element equal to it, keeping its place. No
     * notify call is made, so the row redraws only on the next notify or rebind.
     */
    public void updateItem(AbstractCourse course) {
        if (courses.contains(course)) {
            int size = courses.size();
            for (int index = 0; index < size; index++) {
                AbstractCourse course1 = courses.get(index);
                if (course1.equals(course)) {
                    // Removing then inserting at the same index keeps the order: [A, B, C] with B'
                    // equal to B becomes [A, B', C]; the break stops after the first match.
                    courses.remove(course1);
                    courses.add(index, course);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.class_item, viewGroup, false);
        return new CourseViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final CourseViewHolder holder = (CourseViewHolder) viewHolder;
        // The row's position is read from the holder and reused both for binding and, later,
        // inside the click lambda.
        final int position = holder.getAdapterPosition();
        holder.classNameText.setText(courses.get(position).getTitle());

        // A classroom row shows its member courses' ids joined by commas, e.g. "101, 102"; any
        // other item shows its own id.
        if (courses.get(position) instanceof Classroom) {
            List<String> list = new ArrayList<>();
            for (Course course : ((Classroom) courses.get(position)).getCourses()) {
                list.add(course.getCourseId());
            }
            holder.classIdText.setText(TextUtils.join(", ", list));
        } else
            holder.classIdText.setText(courses.get(position).getId());

        // Tints the three spinners white.
        holder.attendanceLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        holder.assignmentsLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        holder.gradebookLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        View.OnClickListener onClickListener = v -> {
            CourseButton button = null;
            // Each of the three buttons this listener is attached to maps to one CourseButton
            // value.
            switch (v.getId()) {
                case R.id.gradebook_btn:
                    button = CourseButton.gradebook;
                    break;

                case R.id.attendance_btn:
                    button = CourseButton.attendance;
                    break;

                case R.id.assignments_btn:
                    button = CourseButton.assignment;
                    break;
            }
            AbstractCourse course = courses.get(position);
            // Courses and classrooms go to separate listener callbacks; nothing is sent when no
            // listener is set.
            if (course instanceof Course) {
                if (listener != null)
                    listener.courseItemClick((Course) course, holder, button);
            } else if (course instanceof Classroom) {
                if (listener != null)
                    listener.classroomItemClick((Classroom) course, holder, button);
            }
        };

        holder.assingmentsBtn.setOnClickListener(onClickListener);
        holder.attendanceBtn.setOnClickListener(onClickListener);
        holder.gradebookBtn.setOnClickListener(onClickListener);
        holder.assingmentsBtn.setAllCaps(false);
        holder.attendanceBtn.setAllCaps(false);
        holder.gradebookBtn.setAllCaps(false);

        // Both branches are needed because rows are recycled: a reused view would otherwise keep
        // the strip state of the item it showed before.
        if (courses.get(position).isOpen()) {
            holder.btnView.setVisibility(View.VISIBLE);
        } else {
            holder.btnView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the loading state for one button: the button returns and its spinner becomes INVISIBLE.
     * The row's item is then marked open so a rebind keeps the strip shown.
     */
    public void setTextVisible(CourseButton type, CourseViewHolder holder) {

        switch (type) {
            case assignment:
                holder.assingmentsBtn.setVisibility(View.VISIBLE);
                holder.assignmentsLoading.setVisibility(View.INVISIBLE);
                break;
            case gradebook:
                holder.gradebookBtn.setVisibility(View.VISIBLE);
                holder.gradebookLoading.setVisibility(View.INVISIBLE);
                break;
            case attendance:
                holder.attendanceBtn.setVisibility(View.VISIBLE);
                holder.attendanceLoading.setVisibility(View.INVISIBLE);
                break;
        }
        int position = holder.getAdapterPosition();
        // A holder no longer tied to an adapter row reports NO_POSITION (-1); skipping it avoids
        // indexing the list with -1.
        if (position != RecyclerView.NO_POSITION)
            courses.get(position).setOpen(true);
    }

    /**
     * Starts the loading state: the button is GONE and its spinner takes its place.
     */
    public void setLoaderVisible(CourseButton type, CourseViewHolder holder) {
        switch (type) {
            case assignment:
                holder.assingmentsBtn.setVisibility(View.GONE);
                holder.assignmentsLoading.setVisibility(View.VISIBLE);
                break;
            case gradebook:
                holder.gradebookBtn.setVisibility(View.GONE);
                holder.gradebookLoading.setVisibility(View.VISIBLE);
                break;
            case attendance:
                holder.attendanceBtn.setVisibility(View.GONE);
                holder.attendanceLoading.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return courses != null ? courses.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return courses.get(position).hashCode();
    }

    /**
     * Opens the given row's strip and marks it open directly, without closing other rows or
     * notifying the adapter.
     */
    public void setUpExpansion(CourseViewHolder holder, int position) {
        holder.btnView.setVisibility(View.VISIBLE);
        courses.get(position).setOpen(true);
    }

    public interface CourseItemClickListener {
        void courseItemClick(Course course, CourseViewHolder coursesHolder, CourseButton button);

        void classroomItemClick(Classroom classroom, CourseViewHolder coursesHolder, CourseButton button);
    }

    public enum CourseButton {
        gradebook,
        assignment,
        attendance;
    }

    /**
     * An inner class, so taps can read the adapter's list and call its notify method.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.class_name_text)
        TextView classNameText;

        @BindView(R.id.class_id_text)
        TextView classIdText;

        @BindView(R.id.assignments_btn)
        TextView assingmentsBtn;

        @BindView(R.id.loading_assignment)
        ProgressBar assignmentsLoading;

        @BindView(R.id.attendance_btn)
        TextView attendanceBtn;

        @BindView(R.id.loading_attendance)
        ProgressBar attendanceLoading;

        @BindView(R.id.gradebook_btn)
        TextView gradebookBtn;

        @BindView(R.id.loading_gradebook)
        ProgressBar gradebookLoading;

        @BindView(R.id.class_item_all)
        LinearLayout classItemAll;

        @BindView(R.id.btn_view)
        LinearLayout btnView;

        CourseViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields from itemView; they are null until this runs.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // A visible strip means this row is open, so the tap collapses it; a full notify
                // rebinds every row so each strip follows its flag.
                if (btnView.getVisibility() == View.VISIBLE) {
                    courses.get(position).setOpen(false);
                    notifyDataSetChanged();
                } else if (btnView.getVisibility() == View.GONE) {

                    // Every item is closed before this one is opened, so at most one row is
                    // expanded after the tap.
                    for (int i = 0; i <= getItemCount() - 1; i++) {
                        courses.get(i).setOpen(false);
                    }

                    courses.get(position).setOpen(true);
                    notifyDataSetChanged();
                }
            }
        }
    }

}
