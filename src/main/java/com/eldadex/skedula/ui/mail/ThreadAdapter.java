/*
 * Shows the messages of one email thread as swipeable rows, and lets the user search, delete and
 * long-press them. The adapter keeps two lists: items is what the rows show, and unfilteredItems
 * is the whole thread. Both start as the same list passed in; filter replaces items with a new
 * list, and remove drops a message from both. Each bind wires swipe, delete and long-press
 * handlers and restyles the row for its read state. Delete and reply actions go to a
 * ThreadAdapterListener, together with the thread id that the constructor stamps on every message.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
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
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.ui.mail.model.Recipient;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ColorHasher;
import com.eldadex.skedula.utils.Utils;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ViewHolder> {

	/**
	 * Rows currently shown. filter replaces this list, so it may hold fewer messages than
	 * unfilteredItems.
	 */
	private List<EmailMessage> items;
	private List<EmailMessage> unfilteredItems;
	private ThreadAdapterListener mListener;
	private Context context;

	/**
	 * Every passed message is given threadId here, so the caller's messages are changed, and later
	 * callbacks read the id back from each message.
	 */
	public ThreadAdapter(List<EmailMessage> items, int threadId, ThreadAdapterListener listener, Context c) {
		this.items = items;
		this.unfilteredItems = items;
		this.mListener = listener;
		for(EmailMessage message : items) {
			message.setEmailThreadId(threadId);
		}
		this.context = c;
	}

	public EmailMessage getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public ThreadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_summary, parent, false);
		ThreadAdapter.ViewHolder viewHolder = new ThreadAdapter.ViewHolder(v);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ThreadAdapter.ViewHolder holder, final int position) {
		// Holders are recycled, and a row last seen mid-swipe may still be unclickable from
		// onStartOpen, so clickability is reset on every bind.
		holder.mainLayout.setClickable(true);
		final EmailMessage m = items.get(position);
		holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		// Removing the listener from the previous bind keeps a recycled row from stacking one
		// listener per bind.
		if (holder.swipeListener != null)
			holder.swipeLayout.removeSwipeListener(holder.swipeListener);
		holder.swipeListener = new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
				// While the row slides open, the main area ignores taps so the swipe does not also
				// count as a click. onClose turns taps back on.
				holder.mainLayout.setClickable(false);
			}

			@Override
			public void onStartClose(SwipeLayout layout) {

			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

			}

			@Override
			public void onOpen(SwipeLayout layout) {

			}

			@Override
			public void onClose(SwipeLayout layout) {
				holder.mainLayout.setClickable(true);
			}
		};
		holder.swipeLayout.addSwipeListener(holder.swipeListener);

		// Messages already in the trash get no delete action.
		if(m.getType() == MailboxType.TRASH) {
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(view -> {
				Analytics.sendEvent(context, "Swipe Layout Options", "Click", "Delete", new Date().getTime());
				mListener.OnDeleteClick(m.getEmailThreadId(), m.getEmailId());
				remove(position);
				notifyDataSetChanged();
			});
		}

		// A long press opens the message's reply sheet, which hides reply all for a mass message
		// and delete for a deleted one.
		holder.mainLayout.setOnLongClickListener(view -> {
			mListener.OnReplyClick(m.getEmailThreadId(), m.getEmailId(), m.getMassMessage(), m.getDeleted(), position);
			return true;
		});

		// set values
		holder.subject.setText(m.getSubject());
		// Outbox rows name the recipients; every other type names the sender.
		if(m.getType() == MailboxType.OUTBOX) {
			holder.from.setText(m.getRecipientsString());
		} else {
			holder.from.setText(m.getSource().getUserName());
		}

		// Recycled rows keep their earlier styling. Read rows therefore get back the typeface and
		// colors saved when the holder was made, instead of keeping the bold unread look.
		if(! m.getRead()) {
			holder.from.setTypeface(Typeface.DEFAULT_BOLD);
			holder.from.setTextColor(ContextCompat.getColor(holder.from.getContext(), R.color.white));
			holder.msg.setTextColor(ContextCompat.getColor(holder.from.getContext(), R.color.gray));
		} else {
			holder.from.setTypeface(holder.defaultFromTypeface);
			holder.from.setTextColor(holder.defaultFromColors);
			holder.msg.setTextColor(holder.defaultMsgColors);
		}

		holder.msg.setText(m.getBody().getPlainText());
		holder.date.setText(Utils.getDateString(m.getDateCreated()));

		// make circular text icon
		String intial = Utils.getInitials(m.getSource().getUserName()).toUpperCase();
		// The initials come from the sender's name, but the circle's color is hashed from the text
		// in the from field. An outbox row is therefore colored by its recipient string, and the
		// same text gives the same color on every row.
		int initialColor = ColorHasher.getInstance().colorFromString(holder.from.getText().toString());
		TextDrawable initialRounded = TextDrawable.builder().beginConfig()
				.textColor(ContextCompat.getColor(holder.intialImage.getContext(), R.color.dark_gray))
				.bold()
				.toUpperCase()
				.endConfig()
				.buildRound(intial, initialColor);
		holder.intialImage.setImageDrawable(initialRounded);

	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	/**
	 * With searchAll true the search restarts from the whole thread. With false it narrows the
	 * rows already shown, so calling with "math" and then "test" keeps only messages that match
	 * both. search must not be null, because it is lowercased first.
	 */
	public void filter(String search, boolean searchAll) {

		// case-insensitive search
		search = search.toLowerCase();

		// start from the unfiltered list
		if(searchAll) {
			this.items = unfilteredItems;
		}

		// search through items
		List<EmailMessage> filteredList = new ArrayList<>();
		for(EmailMessage message : this.items) {
			boolean found;

			// A message matches when the lowercased search is a substring of its subject, plain
			// body, sender email or sender name. These are checked in that order and stop at the
			// first hit; recipients are tried only if none of them match.
			found = message.getSubject().toLowerCase().contains(search);
			found =  found || message.getBody().getPlainText().toLowerCase().contains(search);
			found =  found || message.getSource().getEmail().toLowerCase().contains(search);
			found =  found || message.getSource().getUserName().toLowerCase().contains(search);
			if(!found ){
				for(Recipient r : message.getRecipients()) {
					found = r.getEmail().toLowerCase().contains(search);
					// A recipient's name may be null, so it is read only after a null test, while
					// the email is read without one.
					if(! found && r.getUserName() != null) {
						found = r.getUserName().toLowerCase().contains(search);
					}
					if(found) {
						break;
					}
				}
			}

			if(found) {
				filteredList.add(message);
			}
		}

		this.items = filteredList;

		// The whole list is refreshed because rows may have been dropped at any position.
		this.notifyDataSetChanged();

	}

	/** Removes the message of a row from the rows shown and from the whole thread. */
	public void remove(int position) {
		unfilteredItems.remove(items.remove(position));
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so a row's id changes when rows before it are removed or filtered
		// out.
		return position;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.mailbox_from_text)
		TextView from;
		@BindView(R.id.mailbox_subject_text)
		TextView subject;
		@BindView(R.id.mailbox_msg_text)
		TextView msg;
		@BindView(R.id.mailbox_date_text)
		TextView date;
		@BindView(R.id.swipe_layout)
		SwipeLayout swipeLayout;
		@BindView(R.id.mailbox_avatar)
		ImageView intialImage;
		@BindView(R.id.delete)
		ImageButton deleteButton;
		@BindView(R.id.main_layout)
		View mainLayout;

		SwipeLayout.SwipeListener swipeListener;

		/**
		 * Styles captured right after binding. They undo the unread look when a recycled holder
		 * shows a read message.
		 */
		private Typeface defaultFromTypeface;
		private ColorStateList defaultFromColors;
		private ColorStateList defaultMsgColors;

		ViewHolder(View v) {
			super(v);
			// Binding must run before the defaults are read, since it is what sets from and msg.
			ButterKnife.bind(this, v);
			defaultFromTypeface = from.getTypeface();
			defaultFromColors = from.getTextColors();
			defaultMsgColors = msg.getTextColors();
		}

	}

	/**
	 * Receives row actions. The adapter passes the message's thread id and email id with each one.
	 */
	public interface ThreadAdapterListener {
		public void OnDeleteClick(int threadId, int emailId);
		public void OnReplyClick(int threadId, int emailId, boolean isMassMessage, boolean isDeleted, int position);
	}

}
