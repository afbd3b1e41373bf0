/*
 * Fills GroupPickerActivity's loading and groupListView fields and clears them on unbind, which
 * throws if repeated.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class GroupPickerActivity_ViewBinding implements Unbinder {
  private GroupPickerActivity target;

  public GroupPickerActivity_ViewBinding(GroupPickerActivity target) {
    // The decor view is the window's root, so it contains every view set by setContentView and
    // lookups by id succeed from there.
    this(target, target.getWindow().getDecorView());
  }

  public GroupPickerActivity_ViewBinding(GroupPickerActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different class.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_group, "field 'loading'", ProgressBar.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    GroupPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.groupListView = null;
  }
}
