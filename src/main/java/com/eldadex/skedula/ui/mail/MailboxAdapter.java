/*
 * Supplies mail-thread rows to a RecyclerView from two lists, the full one and the one shown, so a
 * text search can narrow the display and a reset can restore it. Each bound row shows an avatar
 * built from the sender or recipient name, read and new-to-me styling that depends on the mailbox
 * type, and a pull-out delete button. That button tells the DeleteClickListener and then drops the
 * thread from both lists. filter, reset, add and addAll each change which list is shown or what it
 * holds, then call notifyDataSetChanged so every row is rebound.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.EmailThread;
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ColorHasher;
import com.eldadex.skedula.utils.Utils;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailboxAdapter extends RecyclerView.Adapter<MailboxAdapter.ViewHolder>
{
    /**
     * Receives the thread id when a row's delete button is pressed. The adapter then removes the
     * thread from its own lists.
     */
    private DeleteClickListener listener;
    /**
     * Rows that are shown and counted by getItemCount. It starts as a copy of the full list and
     * becomes a new list after each filter. After reset, or a filter that starts from scratch with
     * an empty query, it is the same object as unfilteredThreads.
     */
    private ArrayList<EmailThread> threads;
    /**
     * The list object the caller passed in, not a copy. Threads added here or removed by delete
     * therefore also change the caller's list.
     */
    private ArrayList<EmailThread> unfilteredThreads;
    private Context context;

    public static class  ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.main_layout)View main_layout;
        @BindView(R.id.mailbox_avatar)ImageView avatar;
        @BindView(R.id.mailbox_from_text)TextView fromText;
        @BindView(R.id.mailbox_date_text)TextView dateText;
        @BindView(R.id.mailbox_subject_text)TextView subjectText;
        @BindView(R.id.mailbox_msg_text)TextView messageText;
        @BindView(R.id.delete)ImageButton deleteBtn;
        @BindView(R.id.swipe_layout)SwipeLayout swipeLayout;
        @BindView(R.id.mass_message_indicator) ImageView massMessageIndicator;
        @BindView(R.id.new_to_you_indicator) ImageView newToMeIndicator;
        /**
         * The listener attached by the last bind. It is kept so a recycled holder can remove it
         * before attaching a new one.
         */
        SwipeLayout.SwipeListener swipeListener;

        ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public interface DeleteClickListener
    {
        void onDeleteClick(int threadId);
    }
    public MailboxAdapter(ArrayList<EmailThread> mlist, DeleteClickListener listener, Context c)
    {
        this.listener = listener;
        this.threads = new ArrayList<>(mlist);
        this.unfilteredThreads = mlist;
        this.context = c;
    }

    @NonNull
    @Override
    public MailboxAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // create a new view
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_summary, parent, false);
        MailboxAdapter.ViewHolder vh = new MailboxAdapter.ViewHolder(rootView);
        return vh;
    }
    @Override
    public void onBindViewHolder(@NonNull MailboxAdapter.ViewHolder holder, final int position)
    {
        final EmailThread thread = threads.get(position);
        ColorHasher hasher;
        TextDrawable avatarDrawable;
        // Threads in the trash cannot be swiped, so their delete button can never be pulled out.
        if(thread.getEnumType().equals(MailboxType.TRASH))
        {
            holder.swipeLayout.setSwipeEnabled(false);
        }
        else
        {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Holders are reused, so without this removal each rebind would stack another listener
            // on the same layout.
            if(holder.swipeListener != null)
                holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            holder.swipeListener = new SwipeLayout.SwipeListener()
            {
                @Override
                public void onStartOpen(SwipeLayout layout)
                {
                    // While the row is being swiped open, main_layout reports not clickable. The
                    // fragment's row-tap handler reads this flag and skips opening the thread.
                    holder.main_layout.setClickable(false);
                }

                @Override
                public void onOpen(SwipeLayout layout)
                {
                }

                @Override
                public void onStartClose(SwipeLayout layout)
                {
                }

                @Override
                public void onClose(SwipeLayout layout)
                {
                    holder.main_layout.setClickable(true);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset)
                {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel)
                {
                }
            };
            holder.swipeLayout.addSwipeListener(holder.swipeListener);
        }
        String fromUser;
        // For outbox threads, or when no sender user is attached, the name comes from the abstract
        // recipient or sender text instead.
        if(thread.getFromUser() == null || thread.getEnumType() == MailboxType.OUTBOX)
        {
            if(thread.getEnumType() == MailboxType.OUTBOX)
            {
                if(thread.getAbstractTo().contains(","))
                {
                    String to = thread.getAbstractTo();
                    int firstComma = 0;
                    int commaCount = 0;
                    // Finds the first comma and counts all commas. For "Ann, Bob, Cy" firstComma
                    // is 3 and commaCount is 2, so "Ann" is formatted with name_plus_others and
                    // the count 2. "Ann, Bob" has one comma and uses name_plus_one_other.
                    for(int i = 0; i < to.length(); i++)
                    {
                        if(to.charAt(i) == ',')
                        {
                            if(commaCount < 1)
                            {
                                firstComma = i;
                            }
                            commaCount++;
                        }
                    }
                    fromUser = to.substring(0, firstComma);
                    if(commaCount > 1) {
                        fromUser = String.format(holder.fromText.getResources().getString(R.string.name_plus_others), fromUser, commaCount);
                    }
                    else {
                        fromUser = String.format(holder.fromText.getResources().getString(R.string.name_plus_one_other), fromUser);
                    }
                }
                else
                {
                    fromUser = thread.getAbstractTo();
                }
            }
            else
            {
                fromUser = thread.getAbstractFrom();
            }
        }
        else
        {
            fromUser = thread.getFromUser().getUserName();
        }
        String initials = Utils.getInitials(fromUser);
        hasher = ColorHasher.getInstance();
        // Round avatar showing the initials of the chosen name, on a colour that ColorHasher
        // derives from the full name string.
        avatarDrawable = TextDrawable.builder().beginConfig()
                .textColor(ContextCompat.getColor(holder.avatar.getContext(), R.color.dark_gray))
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(initials, hasher.colorFromString(fromUser));
        holder.avatar.setImageDrawable(avatarDrawable);

        if(thread.isMassMessage())
        {
            holder.massMessageIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.massMessageIndicator.setVisibility(View.GONE);
        }

        // Unread threads get bold, brighter text only in the inbox and trash. Outbox threads
        // always use the plain style.
        if(((thread.getEnumType() == MailboxType.INBOX) || thread.getEnumType() == MailboxType.TRASH) && !thread.isRead())
        {
            holder.fromText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.fromText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.white));
            holder.subjectText.setTextColor(ContextCompat.getColor(holder.subjectText.getContext(), R.color.gray));
        }
        else
        {
            holder.fromText.setTypeface(Typeface.DEFAULT);
            holder.fromText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.gray));
            holder.subjectText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.medium_gray));
        }

        // The new-to-me badge appears only in the inbox. The fragment sets that flag only on inbox
        // threads.
        if(thread.getEnumType() == MailboxType.INBOX)
        {
            if(thread.isNewToMe())
            {
                holder.newToMeIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newToMeIndicator.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.newToMeIndicator.setVisibility(View.GONE);
        }

        holder.fromText.setText(fromUser);
        holder.subjectText.setText(thread.getSubject());
        holder.dateText.setText(Utils.getDateString(thread.getAbstractDate()));
        holder.messageText.setText(thread.get_abstract());

        // The handler captures the thread object rather than the position, so it removes the right
        // thread even if earlier rows have moved since binding. When both fields point at one
        // list, the first remove takes the thread out of it.
        holder.deleteBtn.setOnClickListener((View v) ->
        {
            holder.main_layout.setClickable(true);
            Analytics.sendEvent(context, "Swipe Layout Options", "Click", "Delete", new Date().getTime() );
            listener.onDeleteClick(thread.getEmailThreadId());
            unfilteredThreads.remove(thread);
            threads.remove(thread);
            notifyDataSetChanged();
        });
        // Resets the flag on every bind, since a recycled holder may still carry the not-clickable
        // state from a row that was swiped open.
        holder.main_layout.setClickable(true);
    }
    @Override
    public int getItemCount()
    {
        return threads.size();
    }
    public EmailThread getItem(int position)
    {
        return threads.get(position);
    }
    /**
     * Keeps threads whose subject or abstract contains q, ignoring case. Outbox and draft threads
     * can also match on recipients; all other threads match on sender. Without startFromScratch,
     * the search narrows the list already shown, which only gives the right rows when q extends
     * the previous query. The fragment passes true when the query gets shorter, e.g. "mee"
     * followed by "me".
     */
    public void filter(String q, boolean startFromScratch)
    {
        // An empty query searches the full list, and since every string contains the empty string,
        // every thread ends up in the new list.
        if(startFromScratch || q.length() <= 0)
        {
            threads = unfilteredThreads;
        }
        ArrayList<EmailThread> filteredList = new ArrayList<>();
        String query = q.toLowerCase();
        for(EmailThread thread : threads)
        {
            //Make search case insensitive
            String subject = thread.getSubject().toLowerCase();
            if(subject.contains(query))
            {
                filteredList.add(thread);
            }
            else if(thread.get_abstract().toLowerCase().contains(query))
            {
                filteredList.add(thread);
            }
            else if(thread.getEnumType() == MailboxType.OUTBOX || thread.getEnumType() == MailboxType.DRAFT)
            {
                if(thread.getAbstractTo().toLowerCase().contains(query))
                {
                    filteredList.add(thread);
                }
                else
                {
                    thread.get_abstract().toLowerCase().contains(query);
                }
            }
            else if(thread.getAbstractFrom().toLowerCase().contains(query))
            {
                filteredList.add(thread);
            }
        }
        // Always a fresh list separate from unfilteredThreads, so add and addAll append to both
        // while a filter is active.
        threads = filteredList;
        notifyDataSetChanged();
    }
    /**
     * Items already in unfilteredThreads are skipped. New items go to both lists, so they show
     * even while a filter is active; after a reset both are one list, which gets each item once.
     */
    public void addAll(List<EmailThread> list)
    {
        for(int i = 0, stop = list.size(); i < stop; i++)
        {
            EmailThread item = list.get(i);
            if(!unfilteredThreads.contains(item))
            {
                unfilteredThreads.add(item);
                if (threads != unfilteredThreads) threads.add(item);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Unlike addAll, this does not check for duplicates.
     */
    public void add(EmailThread item)
    {
        unfilteredThreads.add(item);
        if (threads != unfilteredThreads) threads.add(item);
        notifyDataSetChanged();
    }
    /**
     * Shows the full list again. Both fields then point at one list until the next filter.
     */
    public void reset()
    {
        threads = unfilteredThreads;
        notifyDataSetChanged();
    }
}
