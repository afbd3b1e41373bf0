/*
 * Looks up the eight views of a picked-recipient row and stores them on the master adapter's
 * holder, then nulls all eight in unbind. The lookups run against the row inflated from
 * item_to_picker, so each id must be present there with the stated type; otherwise
 * findRequiredViewAsType throws and the holder cannot be built. The delete, parent and teacher
 * entries are bound as LinearLayouts and the two row areas as RelativeLayouts.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class RecipientMasterListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecipientMasterListAdapter.ViewHolder target;

  /**
   * source is the inflated row view; target receives every field before the holder is used by
   * onBindViewHolder.
   */
  public RecipientMasterListAdapter$ViewHolder_ViewBinding(RecipientMasterListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.recipientText = Utils.findRequiredViewAsType(source, R.id.recipient_item_text, "field 'recipientText'", TextView.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_indicator, "field 'expandIndicator'", ImageView.class);
    target.studentOptionsLayout = Utils.findRequiredViewAsType(source, R.id.student_options, "field 'studentOptionsLayout'", RelativeLayout.class);
    target.basicLayout = Utils.findRequiredViewAsType(source, R.id.basic_layout, "field 'basicLayout'", RelativeLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", LinearLayout.class);
    target.addParent = Utils.findRequiredViewAsType(source, R.id.add_parent, "field 'addParent'", LinearLayout.class);
    target.addTeacher = Utils.findRequiredViewAsType(source, R.id.add_teacher, "field 'addTeacher'", LinearLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.recipient_email_text, "field 'emailText'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipientMasterListAdapter.ViewHolder target = this.target;
    // Because target is set to null just below, any call after the first stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientText = null;
    target.expandIndicator = null;
    target.studentOptionsLayout = null;
    target.basicLayout = null;
    target.delete = null;
    target.addParent = null;
    target.addTeacher = null;
    target.emailText = null;
  }
}
