/*
 * Finds the mobile attendance fragment's grid, progress bar and two action buttons in an inflated
 * view and stores them in the fragment's fields, then sets those fields back to null on unbind.
 * Each lookup is required, so a missing id or a view of another type throws while the binding is
 * being built.
 */
package com.eldadex.skedula.ui.attendance;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;
import com.melnykov.fab.FloatingActionButton;

public class MobileAttendanceFragment_ViewBinding implements Unbinder {
  private MobileAttendanceFragment target;

  public MobileAttendanceFragment_ViewBinding(MobileAttendanceFragment target, View source) {
    this.target = target;

    target.staggeredGridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'staggeredGridView'", StaggeredGridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
    target.fabView = Utils.findRequiredViewAsType(source, R.id.fab_view, "field 'fabView'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MobileAttendanceFragment target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staggeredGridView = null;
    target.loading = null;
    target.fabEdit = null;
    target.fabView = null;
  }
}
