/*
 * Lists the recipients picked so far, each row showing a name, an email and a delete entry. Rows
 * whose user type is exactly "Student" also get an expand toggle that shows options to ask for
 * that student's parents or teachers. The adapter never changes the list itself: every row action
 * goes out through ChangeListener, with the user type and position for delete and the Recipient
 * for the student options. Removing items and refreshing the list are left to the listener's
 * owner.
 */
package com.eldadex.skedula.ui.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.Recipient;

import java.util.List;

public class RecipientMasterListAdapter extends RecyclerView.Adapter<RecipientMasterListAdapter.ViewHolder> {
    private List<Recipient> recipients;
    /**
     * Called from every click handler without a null check, so it must be non-null for any row
     * action to work.
     */
    private ChangeListener mListener;

    public RecipientMasterListAdapter(List<Recipient> recipients, ChangeListener listener) {
        super();
        this.recipients = recipients;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_to_picker, viewGroup, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // The lambdas below capture i, so after items are removed the owner must rebind rows for
        // the positions they report to still match the list.
        final Recipient recipient = recipients.get(i);
        final String userType = recipient.getUserType();
        viewHolder.recipientText.setText(recipient.getUserName());

        viewHolder.delete.setOnClickListener(view -> mListener.onItemDelete(userType, i));
        viewHolder.emailText.setText(recipient.getEmail());

        // Every bind starts collapsed with the right-chevron icon, because a recycled holder may
        // still show the expanded state of another row.
        viewHolder.studentOptionsLayout.setVisibility(View.GONE);
        viewHolder.expandIndicator.setImageResource(R.drawable.ic_chevron_right_white_24dp);
        // Exact, case-sensitive match; "student" or a null type takes the else branch and gets no
        // expand behaviour.
        if("Student".equals(recipient.getUserType())){
            viewHolder.expandIndicator.setVisibility(View.VISIBLE);

            // Toggles the student's extra options
            viewHolder.basicLayout.setOnClickListener(view -> {
                // The options layout's visibility is the only record of expansion, so the icon and
                // the panel are flipped together on each tap: GONE becomes VISIBLE with the
                // expand-more icon, and back.
                if(viewHolder.studentOptionsLayout.getVisibility() == View.GONE){
                    viewHolder.expandIndicator.setImageResource(R.drawable.ic_expand_more_white_24dp);
                    viewHolder.studentOptionsLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.studentOptionsLayout.setVisibility(View.GONE);
                    viewHolder.expandIndicator.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                }
            });

            // Reads the Recipient from the list at click time, using the captured position, rather
            // than the one fetched at bind time.
            viewHolder.addParent.setOnClickListener(view -> mListener.getParents(recipients.get(i)));

            viewHolder.addTeacher.setOnClickListener(view -> mListener.getTeachers(recipients.get(i)));
        } else {
            // Clears every student listener, so a holder recycled from a student row no longer
            // expands or sends parent and teacher requests for a non-student row.
            viewHolder.expandIndicator.setVisibility(View.INVISIBLE);
            viewHolder.basicLayout.setOnClickListener(null);
            viewHolder.addParent.setOnClickListener(null);
            viewHolder.addTeacher.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recipient_item_text)
        TextView recipientText;

        @BindView(R.id.expand_indicator)
        ImageView expandIndicator;

        @BindView(R.id.student_options)
        RelativeLayout studentOptionsLayout;

        @BindView(R.id.basic_layout)
        RelativeLayout basicLayout;

        @BindView(R.id.delete)
        LinearLayout delete;

        @BindView(R.id.add_parent)
        LinearLayout addParent;

        @BindView(R.id.add_teacher)
        LinearLayout addTeacher;

        @BindView(R.id.recipient_email_text)
        TextView emailText;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives row actions: onItemDelete gets the row's user type and bound position, and
     * getParents and getTeachers get the Recipient at that position.
     */
    public interface ChangeListener{
        void onItemDelete(String userType, int position);
        void getParents(Recipient recipient);
        void getTeachers(Recipient recipient);
    }
}
