/*
 * A RecyclerView adapter that lists draft messages as swipeable rows, with filtering and delete.
 * It keeps two lists. unfilteredMessages is the list passed in by the caller, and messages is what
 * is displayed: at first a copy, later a filter result or the unfiltered list itself. Binding
 * fills each row with subject, recipients, an avatar whose color is hashed from the recipient
 * string, body text and date. A swipe listener disables row clicks while the delete button is
 * revealed. Tapping delete removes the message from both lists, then notifies the DeleteListener.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.Recipient;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ColorHasher;
import com.eldadex.skedula.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Date;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.ViewHolder> {
    private ArrayList<EmailMessage> messages;
    private ArrayList<EmailMessage> unfilteredMessages;
    private DeleteListener listener;
    private Context context;

    public DraftsAdapter(Context context, DeleteListener listener, ArrayList<EmailMessage> messages, Tracker tracker) {
        this.context = context;
        this.listener = listener;
        this.messages = new ArrayList<>(messages);
        // This is the caller's own list, not a copy, so deletions here also remove the message
        // from the list the caller passed in.
        this.unfilteredMessages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EmailMessage message = messages.get(position);

        String rawInfo;

        if (message.getSubject() != null && !message.getSubject().isEmpty()) {
            holder.subjectText.setText(message.getSubject());
        } else {
            holder.subjectText.setText("No Subject");
        }

        holder.mainLayout.setClickable(true);

        //build mass message recipient string
        if (message.getMassMessage()) {
            StringBuilder recipientStringBuilder = new StringBuilder();
            rawInfo = "...";
            if (message.getMassMessageStudents()) {
                recipientStringBuilder.append(context.getString(R.string.all_students));
            }
            if (message.getMassMessageParents()) {
                if (recipientStringBuilder.length() > 0) {
                    recipientStringBuilder.append(", ");
                }
                recipientStringBuilder.append(context.getString(R.string.all_parents));
            }
            if (message.getMassMessageStaff()) {
                if (recipientStringBuilder.length() > 0) {
                    recipientStringBuilder.append(", ");
                }
                recipientStringBuilder.append(context.getString(R.string.all_staff));
            }
            if (message.getMassMessage()) {
                holder.massMessageIndicator.setVisibility(View.VISIBLE);
            }
            holder.fromText.setText(recipientStringBuilder.toString());
        } else {
            holder.massMessageIndicator.setVisibility(View.GONE);
            String recipientString = message.getRecipientsString();

            holder.fromText.setText(recipientString);
            // Initials of the recipient string become the avatar text.
            rawInfo = Utils.getInitials(recipientString);
        }

        //setting the avatar color and letter
        ColorHasher colorHasher = ColorHasher.getInstance();
        // The avatar color comes from the recipient string, so rows with the same recipients share
        // a color.
        final TextDrawable drawable = TextDrawable.builder().beginConfig().bold()
                .textColor(ContextCompat.getColor(holder.avatar.getContext(), R.color.dark_gray))
                .toUpperCase()
                .endConfig()
                .buildRound(rawInfo, colorHasher
                        .colorFromString(message.getRecipientsString()));
        holder.avatar.setImageDrawable(drawable);

        holder.deleteBtn.setOnClickListener(view -> {
            Analytics.sendEvent(context,"Drafts","Click","Delete", new Date().getTime());

            // The position is read at click time because the bound position can be stale after
            // earlier removals. NO_POSITION means the holder is no longer bound to an item, so the
            // click is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Removes by object from both lists. When messages and unfilteredMessages are the same
            // list, as after reset, the second remove finds nothing. The listener is told only
            // after the row has been removed locally.
            unfilteredMessages.remove(message);
            messages.remove(message);
            notifyItemRemoved(currentPosition);
            listener.onDeleteClick(message);
        });
        //swiping to reveal delete button
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Holders are reused, so the listener from the previous bind is removed first. Otherwise
        // listeners would pile up on the same SwipeLayout.
        if (holder.swipeListener != null)
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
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

        if (message.getBody() != null) {
            holder.messageText.setText(message.getBody().getPlainText());
        } else {
            holder.messageText.setText("Empty Message");
        }
        holder.dateText.setText(Utils.getDateString(message.getDateCreated()));
        holder.timeText.setText(Utils.getTimeString(message.getDateCreated()));
        holder.timeText.setVisibility(View.VISIBLE);
    }

    /**
     * The position refers to the displayed, possibly filtered, list.
     */
    public EmailMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Matching is case-insensitive on subject, body plain text, and each recipient's email or user
     * name. With shouldClear or an empty query the search starts from the full list. Otherwise it
     * narrows the list already shown, so typing "ma" and then "mat" refines the first result. An
     * empty query matches every message that has a subject, a body or any recipient. For example,
     * "Math" becomes "math" and matches a subject of "Math homework".
     */
    public void filter(String query, boolean shouldClear) {
        query = query.toLowerCase();
        if (shouldClear || query.length() <= 0) {
            messages = unfilteredMessages;
        }

        final ArrayList<EmailMessage> filteredModeList = new ArrayList<>();
        for (EmailMessage msg : messages) {
            if ((msg.getSubject() != null && msg.getSubject().toLowerCase().contains(query))
                    || (msg.getBody() != null && msg.getBody().getPlainText().toLowerCase().contains(query))) {
                filteredModeList.add(msg);
            } else {
                for (final Recipient recipient : msg.getRecipients()) {
                    if (recipient.getEmail().toLowerCase().contains(query) || recipient.getUserName().toLowerCase().contains(query)) {
                        filteredModeList.add(msg);
                        // Stops at the first matching recipient so a message is added only once.
                        break;
                    }
                }
            }
        }
        messages = filteredModeList;
        notifyDataSetChanged();
    }

    /**
     * Makes the displayed list the unfiltered list itself, not a copy.
     */
    public void reset() {
        messages = unfilteredMessages;
        notifyDataSetChanged();
    }

    /**
     * Called after the adapter has removed the message from its own lists.
     */
    public interface DeleteListener {
        void onDeleteClick(EmailMessage msg);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mass_message_indicator)
        ImageView massMessageIndicator;
        @BindView(R.id.mailbox_avatar)
        ImageView avatar;
        @BindView(R.id.mailbox_from_text)
        TextView fromText;
        @BindView(R.id.mailbox_date_text)
        TextView dateText;
        @BindView(R.id.mailbox_subject_text)
        TextView subjectText;
        @BindView(R.id.mailbox_msg_text)
        TextView messageText;
        @BindView(R.id.delete)
        ImageButton deleteBtn;
        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;
        @BindView(R.id.main_layout)
        View mainLayout;
        @BindView(R.id.time)
        TextView timeText;

        /**
         * The last listener added to swipeLayout, kept so the next bind can remove it.
         */
        SwipeLayout.SwipeListener swipeListener;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching generated _ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
