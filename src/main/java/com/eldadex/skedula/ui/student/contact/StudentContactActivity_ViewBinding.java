/*
 * Binds StudentContactActivity's grid and its two refresh containers to views found by id, and
 * clears them on unbind. Each lookup is required, so a missing or mistyped view throws at bind
 * time, and the field-name string appears in that error.
 */
package com.eldadex.skedula.ui.student.contact;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;

public class StudentContactActivity_ViewBinding implements Unbinder {
  private StudentContactActivity target;

  public StudentContactActivity_ViewBinding(StudentContactActivity target) {
    // With no explicit root, the window's decor view is searched, so content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StudentContactActivity_ViewBinding(StudentContactActivity target, View source) {
    this.target = target;

    target.staggeredGridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'staggeredGridView'", StaggeredGridView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshLayoutRV = Utils.findRequiredViewAsType(source, R.id.swipe_container_rv, "field 'swipeRefreshLayoutRV'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StudentContactActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staggeredGridView = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshLayoutRV = null;
  }
}
