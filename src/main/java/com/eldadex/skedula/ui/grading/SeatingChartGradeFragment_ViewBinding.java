/*
 * Binds a SeatingChartGradeFragment's seating chart, horizontal student list, loading bar, two
 * floating action buttons and two-way scroll container from its view tree. unbind nulls them
 * again. The caller must pass the fragment's inflated view as the root. Every lookup throws if its
 * id is absent or the view is not of the expected class, so the layout has to contain all six.
 */
package com.eldadex.skedula.ui.grading;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.melnykov.fab.FloatingActionButton;

import it.sephiroth.android.library.widget.HListView;

public class SeatingChartGradeFragment_ViewBinding implements Unbinder {
  private SeatingChartGradeFragment target;

  public SeatingChartGradeFragment_ViewBinding(SeatingChartGradeFragment target, View source) {
    this.target = target;

    target.seatingChartView = Utils.findRequiredViewAsType(source, R.id.my_home_view, "field 'seatingChartView'", HomeView.class);
    // The student list is a horizontal list view, and its id does not follow the field name.
    target.studentList = Utils.findRequiredViewAsType(source, R.id.nox_view_l, "field 'studentList'", HListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
    target.fabView = Utils.findRequiredViewAsType(source, R.id.fab_view, "field 'fabView'", FloatingActionButton.class);
    // The chart sits inside a scroll view that scrolls both horizontally and vertically, bound
    // here as TwoDScrollView.
    target.editMultiScroll = Utils.findRequiredViewAsType(source, R.id.edit_multi_scroll, "field 'editMultiScroll'", TwoDScrollView.class);
  }

  @Override
  public void unbind() {
    SeatingChartGradeFragment target = this.target;
    // The target is read once and then cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seatingChartView = null;
    target.studentList = null;
    target.loading = null;
    target.fabEdit = null;
    target.fabView = null;
    target.editMultiScroll = null;
  }
}
