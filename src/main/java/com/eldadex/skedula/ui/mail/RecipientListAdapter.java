/*
 * Shows a list of Recipient objects as rows with a name, an email and a checkbox whose state is
 * written straight back into each Recipient. The adapter keeps the caller's list object itself, so
 * getRecipients returns the same list whose checked flags the rows change.
 */
package com.eldadex.skedula.ui.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.Recipient;

import java.util.List;

public class RecipientListAdapter extends RecyclerView.Adapter<RecipientListAdapter.ViewHolder> {
    private List<Recipient> recipients;

    public RecipientListAdapter(List<Recipient> recipients) {
        super();
        this.recipients = recipients;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recipient, viewGroup, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Recipient recipient = recipients.get(i);
        viewHolder.recipientText.setText(recipient.toString());
        // A recycled holder still carries the listener of the row it showed before; clearing it
        // first stops setChecked from writing the new state into that earlier Recipient.
        viewHolder.recipientCheck.setOnCheckedChangeListener(null);
        viewHolder.recipientCheck.setChecked(recipient.isChecked());
        viewHolder.recipientCheck.setFocusable(false);
        viewHolder.recipientCheck.setFocusableInTouchMode(false);

        // Attached only after the state is set, so binding itself never fires it; later taps set
        // this Recipient's flag to the box's new value.
        viewHolder.recipientCheck.setOnCheckedChangeListener((compoundButton, b) -> recipient.setChecked(b));
        viewHolder.emailText.setText(recipient.getEmail());
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    public List<Recipient> getRecipients(){
        return recipients;
    }

    /**
     * Holds the row's three views, filled from their annotated ids by ButterKnife.bind when
     * onCreateViewHolder builds the holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recipient_item_text)
        TextView recipientText;

        @BindView(R.id.recipient_email_text)
        TextView emailText;

        @BindView(R.id.recipient_checkbox)
        CheckBox recipientCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
