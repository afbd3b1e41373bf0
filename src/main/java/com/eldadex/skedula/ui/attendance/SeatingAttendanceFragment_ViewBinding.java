/*
 * Finds the seating attendance fragment's home view, horizontal student list, progress bar, two
 * action buttons and two-way scroll view in an inflated view and assigns them to its fields, then
 * clears them on unbind. Each lookup is required, so the layout must contain all six ids with
 * matching types or construction throws.
 */
package com.eldadex.skedula.ui.attendance;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.melnykov.fab.FloatingActionButton;

import it.sephiroth.android.library.widget.HListView;

public class SeatingAttendanceFragment_ViewBinding implements Unbinder {
  private SeatingAttendanceFragment target;

  public SeatingAttendanceFragment_ViewBinding(SeatingAttendanceFragment target, View source) {
    this.target = target;

    target.homeView = Utils.findRequiredViewAsType(source, R.id.my_home_view, "field 'homeView'", HomeView.class);
    target.studentList = Utils.findRequiredViewAsType(source, R.id.nox_view_l, "field 'studentList'", HListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
    target.fabView = Utils.findRequiredViewAsType(source, R.id.fab_view, "field 'fabView'", FloatingActionButton.class);
    target.editMultiScroll = Utils.findRequiredViewAsType(source, R.id.edit_multi_scroll, "field 'editMultiScroll'", TwoDScrollView.class);
  }

  @Override
  public void unbind() {
    SeatingAttendanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind throw instead of touching
    // the fragment again.
    this.target = null;

    target.homeView = null;
    target.studentList = null;
    target.loading = null;
    target.fabEdit = null;
    target.fabView = null;
    target.editMultiScroll = null;
  }
}
