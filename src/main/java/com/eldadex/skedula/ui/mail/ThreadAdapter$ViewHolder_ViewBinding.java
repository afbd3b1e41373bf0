/*
 * Connects a thread row's holder to its views. The constructor looks up each view by id inside the
 * row's root and stores it in the matching holder field, and unbind later clears those fields. A
 * lookup fails with an exception when a required id is absent or the view has another type, so the
 * row layout must keep all eight ids.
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

public class ThreadAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which lets a second unbind be detected.
   */
  private ThreadAdapter.ViewHolder target;

  public ThreadAdapter$ViewHolder_ViewBinding(ThreadAdapter.ViewHolder target, View source) {
    this.target = target;

    target.from = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'from'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subject'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'msg'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'date'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.intialImage = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'intialImage'", ImageView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteButton'", ImageButton.class);
    // mainLayout is looked up without a type check, so any View with this id is accepted.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
  }

  @Override
  public void unbind() {
    ThreadAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.from = null;
    target.subject = null;
    target.msg = null;
    target.date = null;
    target.swipeLayout = null;
    target.intialImage = null;
    target.deleteButton = null;
    target.mainLayout = null;
  }
}
