/*
 * Shows a list of Student records in a RecyclerView, with one anecdotal_item row per student
 * showing the full name and the student id. Each row's delete button passes its position to the
 * AnecdotalStudentAdapterClick given by the caller. The caller decides what deleting means, and
 * the adapter never changes the list itself. A long press on a row shows a swipe-delete hint
 * dialog until the session records that the hint was seen.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.student.anecdotals.models.Student;
import com.eldadex.skedula.viewcomponents.ShowSwipeDeleteDialog;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class AnecdotalStudentAdapter extends RecyclerView.Adapter<AnecdotalStudentAdapter.ViewHolder> {

    /**
     * The list is stored as passed in, not copied, so changes the caller makes appear once it
     * notifies the adapter.
     */
    private List<Student> items;
    private AnecdotalStudentAdapterClick anecdotalStudentAdapterClick;

    public AnecdotalStudentAdapter(List<Student> items, AnecdotalStudentAdapterClick anecdotalStudentAdapterClick) {
        this.items = items;
        this.anecdotalStudentAdapterClick = anecdotalStudentAdapterClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anecdotal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Student student = items.get(position);

        // The name is the first name, a space, then the last name; for example "A" and "B" give "A
        // B".
        holder.title.setText(String.format("%s %s", student.getFirstName(), student.getLastName()));
        holder.subtitle.setText(student.getStudentId());

        // The callback receives the position this holder was bound with, not a student object.
        holder.deleteBtn.setOnClickListener(view -> anecdotalStudentAdapterClick.onDeleteButtonClick(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.anecdotal_title)
        TextView title;
        @BindView(R.id.anecdotal_subtitle)
        TextView subtitle;
        @BindView(R.id.delete)
        ImageButton deleteBtn;
        @BindView(R.id.notification_swipe_layout)
        SwipeLayout swipeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The long press is consumed by returning true, whether or not the hint dialog is
            // shown.
            itemView.setOnLongClickListener(view -> {
                if (!Session.getSession(view.getContext()).profileDialogSeen()) {
                    new ShowSwipeDeleteDialog(view.getContext()).show();
                }
                return true;
            });
        }
    }

    public interface AnecdotalStudentAdapterClick {
        void onDeleteButtonClick(int position);
    }
}
