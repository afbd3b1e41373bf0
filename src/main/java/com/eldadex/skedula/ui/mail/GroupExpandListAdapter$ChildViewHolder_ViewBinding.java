/*
 * Connects a GroupExpandListAdapter.ChildViewHolder's subGroupText field to the view with id
 * sub_group_textview, throwing when that view is missing or not a TextView; unbind clears the
 * field and fails if called a second time.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class GroupExpandListAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private GroupExpandListAdapter.ChildViewHolder target;

  public GroupExpandListAdapter$ChildViewHolder_ViewBinding(GroupExpandListAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.subGroupText = Utils.findRequiredViewAsType(source, R.id.sub_group_textview, "field 'subGroupText'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupExpandListAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subGroupText = null;
  }
}
