/*
 * Connects a GroupExpandListAdapter.ParentViewHolder's groupTypeText field to the view with id
 * group_type_textview, throwing when that view is missing or not a TextView; unbind clears the
 * field and fails if called a second time.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class GroupExpandListAdapter$ParentViewHolder_ViewBinding implements Unbinder {
  private GroupExpandListAdapter.ParentViewHolder target;

  public GroupExpandListAdapter$ParentViewHolder_ViewBinding(GroupExpandListAdapter.ParentViewHolder target,
      View source) {
    this.target = target;

    target.groupTypeText = Utils.findRequiredViewAsType(source, R.id.group_type_textview, "field 'groupTypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupExpandListAdapter.ParentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupTypeText = null;
  }
}
