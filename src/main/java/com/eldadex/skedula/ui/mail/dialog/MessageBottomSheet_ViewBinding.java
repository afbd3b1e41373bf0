/*
 * Finds the four action views by id in the inflated sheet and stores them in the fragment's
 * fields, then clears those fields on unbind. findRequiredView throws if the layout has no view
 * with a given id.
 */
package com.eldadex.skedula.ui.mail.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class MessageBottomSheet_ViewBinding implements Unbinder {
  private MessageBottomSheet target;

  public MessageBottomSheet_ViewBinding(MessageBottomSheet target, View source) {
    this.target = target;

    target.replyButton = Utils.findRequiredView(source, R.id.reply_btn, "field 'replyButton'");
    target.replyAllButton = Utils.findRequiredView(source, R.id.reply_all_btn, "field 'replyAllButton'");
    target.forwardButton = Utils.findRequiredView(source, R.id.forward_btn, "field 'forwardButton'");
    target.deleteButton = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteButton'");
  }

  @Override
  public void unbind() {
    MessageBottomSheet target = this.target;
    // unbind works once. A second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replyButton = null;
    target.replyAllButton = null;
    target.forwardButton = null;
    target.deleteButton = null;
  }
}
