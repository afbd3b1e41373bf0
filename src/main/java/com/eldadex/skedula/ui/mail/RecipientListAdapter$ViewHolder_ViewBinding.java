/*
 * Fills a recipient row holder's two text fields and its checkbox from the row view, and clears
 * them in unbind. Each binding object can be unbound only once, because unbind drops its target
 * first.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class RecipientListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecipientListAdapter.ViewHolder target;

  /**
   * source is the row view handed to the holder's constructor, so all three ids must exist inside
   * that row with the stated types, or the lookup throws.
   */
  public RecipientListAdapter$ViewHolder_ViewBinding(RecipientListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.recipientText = Utils.findRequiredViewAsType(source, R.id.recipient_item_text, "field 'recipientText'", TextView.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.recipient_email_text, "field 'emailText'", TextView.class);
    target.recipientCheck = Utils.findRequiredViewAsType(source, R.id.recipient_checkbox, "field 'recipientCheck'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RecipientListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientText = null;
    target.emailText = null;
    target.recipientCheck = null;
  }
}
