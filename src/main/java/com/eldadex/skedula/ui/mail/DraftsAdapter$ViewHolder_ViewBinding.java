/*
 * Binds the views of one DraftsAdapter.ViewHolder through ButterKnife by finding each required id
 * under the row's root view and assigning it to the holder's fields. unbind nulls those fields and
 * may run only once per binding.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.daimajia.swipe.SwipeLayout;

public class DraftsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DraftsAdapter.ViewHolder target;

    /**
     * Every lookup is required, so a row layout missing any of these ids throws
     * IllegalStateException at bind time.
     */
    public DraftsAdapter$ViewHolder_ViewBinding(DraftsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.massMessageIndicator = Utils.findRequiredViewAsType(source, R.id.mass_message_indicator, "field 'massMessageIndicator'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'avatar'", ImageView.class);
        target.fromText = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'fromText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'dateText'", TextView.class);
        target.subjectText = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subjectText'", TextView.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'messageText'", TextView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
        // Bound as a plain View with no cast, because the holder only toggles clickability on it.
        target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
        target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    }

    @Override
    public void unbind() {
        DraftsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.massMessageIndicator = null;
        target.avatar = null;
        target.fromText = null;
        target.dateText = null;
        target.subjectText = null;
        target.messageText = null;
        target.deleteBtn = null;
        target.swipeLayout = null;
        target.mainLayout = null;
        target.timeText = null;
    }
}
