/*
 * Shows a bottom sheet of actions for one email: reply, reply all, forward and delete. The email
 * id, thread id, list position and display flags come from the fragment's arguments. setupDialog
 * inflates the layout and binds the four button fields, then attaches one shared listener to each
 * button that stays visible. Reply, reply all and forward each start ComposeActivity with the
 * email and thread ids and a MessageType. Delete is passed to the DeleteClickListener supplied by
 * the host, and then the sheet closes. The host must call setDeleteClickListener before the delete
 * button can be pressed.
 */
package com.eldadex.skedula.ui.mail.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.ComposeActivity;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.eldadex.skedula.utils.Analytics;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Date;

public class MessageBottomSheet extends BottomSheetDialogFragment {
    @BindView(R.id.reply_btn)
    View replyButton;
    @BindView(R.id.reply_all_btn)
    View replyAllButton;
    @BindView(R.id.forward_btn)
    View forwardButton;
    @BindView(R.id.delete_btn)
    View deleteButton;

    private DeleteClickListener deleteClickListener;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view is inflated with no parent because setContentView on the next line attaches it
        // to the dialog.
        View contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet, null);
        dialog.setContentView(contentView);
        // Binding must come after inflation so the four button fields are filled before listeners
        // are set on them.
        ButterKnife.bind(this, contentView);
        // The arguments Bundle must be set before the dialog is built. Missing int keys read as 0
        // and missing boolean keys as false, so a missing flag leaves its button visible.
        int emailId = getArguments().getInt("emailId");
        int threadId = getArguments().getInt("threadId");
        int pos = getArguments().getInt("pos");
        boolean isMassMessage = getArguments().getBoolean("isMassMessage");
        boolean isDeleted  = getArguments().getBoolean("isDeleted");
        boolean hideReplyAll = getArguments().getBoolean("hideReplyAll");
        // A single listener serves every button and chooses the action by the clicked view's id.
        BottomSheetClickListener listener = new BottomSheetClickListener(this, emailId,threadId, pos);
        replyButton.setOnClickListener(listener);
        // A hidden button gets no listener. Reply all is removed for mass messages or when the
        // caller asks for it to be hidden.
        if (isMassMessage||hideReplyAll)
            replyAllButton.setVisibility(View.GONE);
        else
            replyAllButton.setOnClickListener(listener);
        forwardButton.setOnClickListener(listener);
        // A message already marked deleted gets no delete action.
        if (isDeleted)
            deleteButton.setVisibility(View.GONE);
        else
            deleteButton.setOnClickListener(listener);
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Non-static, so it can use the outer fragment's getActivity, startActivity and
     * deleteClickListener.
     */
    private class BottomSheetClickListener implements View.OnClickListener {
        DialogFragment fragment;
        int emailId,threadId,pos;

        BottomSheetClickListener(DialogFragment fragment,int emailId,int threadId,int pos) {
            this.fragment = fragment;
            this.emailId = emailId;
            this.threadId = threadId;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // The two ids are put on the intent for every click. Only the three compose cases use
            // the intent.
            Intent intent = new Intent(getActivity(), ComposeActivity.class);
            intent.putExtra("emailId", emailId);
            intent.putExtra("threadId", threadId);
            switch (view.getId()){
                case R.id.reply_btn:
                    // The event value is the current time in epoch milliseconds.
                    Analytics.sendEvent(getActivity(), "Mesage Bottomsheet", "Click", "Reply", new Date().getTime());
                    intent.putExtra("messageType", MessageType.reply);
                    startActivity(intent);
                    break;
                case R.id.reply_all_btn:
                    Analytics.sendEvent(getActivity(), "Mesage Bottomsheet", "Click", "Reply All", new Date().getTime());
                    intent.putExtra("messageType", MessageType.replyAll);
                    startActivity(intent);
                    break;
                case R.id.forward_btn:
                    Analytics.sendEvent(getActivity(), "Mesage Bottomsheet", "Click", "Forward", new Date().getTime());
                    intent.putExtra("messageType", MessageType.forward);
                    startActivity(intent);
                    break;
                case R.id.delete_btn:
                    Analytics.sendEvent(getActivity(), "Mesage Bottomsheet", "Click", "Delete", new Date().getTime());
                    // The position and ids are passed through unchanged to the host, which does
                    // the actual delete.
                    deleteClickListener.onBottomSheetDeleteClick(pos,emailId,threadId);
                    // The sheet is dismissed only after the host has been notified.
                    fragment.dismiss();
                    break;
            }
        }
    }

    /**
     * Implemented by the host screen to receive delete requests from the sheet.
     */
    public interface DeleteClickListener {
        void onBottomSheetDeleteClick(int pos,int emailId,int threadId);
    }

}
