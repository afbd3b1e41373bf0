/*
 * Wires a MailboxAdapter.ViewHolder's view fields to the child views of an inflated row, and later
 * clears them. The constructor looks up each field's view by id and assigns it. unbind detaches
 * the holder, nulls every field and may run only once.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.daimajia.swipe.SwipeLayout;

public class MailboxAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, and that is how a second unbind is detected
   * and rejected.
   */
  private MailboxAdapter.ViewHolder target;

  @UiThread
  public MailboxAdapter$ViewHolder_ViewBinding(MailboxAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or its
    // view has a different type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'avatar'", ImageView.class);
    target.fromText = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'fromText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'dateText'", TextView.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subjectText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'messageText'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    // main_layout is declared as a plain View, so this lookup needs no type check.
    target.main_layout = Utils.findRequiredView(source, R.id.main_layout, "field 'main_layout'");
    target.massMessageIndicator = Utils.findRequiredViewAsType(source, R.id.mass_message_indicator, "field 'massMessageIndicator'", ImageView.class);
    target.newToMeIndicator = Utils.findRequiredViewAsType(source, R.id.new_to_you_indicator, "field 'newToMeIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    MailboxAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.fromText = null;
    target.dateText = null;
    target.subjectText = null;
    target.messageText = null;
    target.deleteBtn = null;
    target.swipeLayout = null;
    target.main_layout = null;
    target.massMessageIndicator = null;
    target.newToMeIndicator = null;
  }
}
