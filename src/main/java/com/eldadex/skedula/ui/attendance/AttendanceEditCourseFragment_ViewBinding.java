/*
 * The constructor looks up six required views in the given root view and assigns them to the
 * fragment's fields. unbind clears the same six fields and drops its reference to the fragment.
 * Each instance can be unbound only once.
 */
package com.eldadex.skedula.ui.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import it.sephiroth.android.library.widget.HListView;

/**
 * Binds the seat editor's view fields from its root view; unbind() nulls them so the fragment
 * keeps no views once its view is gone.
 */
public class AttendanceEditCourseFragment_ViewBinding implements Unbinder {
  private AttendanceEditCourseFragment target;

  public AttendanceEditCourseFragment_ViewBinding(AttendanceEditCourseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the root or the view has another
    // type. The quoted field name is used in that failure.
    target.editMultiScroll = Utils.findRequiredViewAsType(source, R.id.edit_multi_scroll, "field 'editMultiScroll'", TwoDScrollView.class);
    target.studentList = Utils.findRequiredViewAsType(source, R.id.nox_view_l, "field 'studentList'", HListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", CircularProgressBar.class);
    target.seatingClearBtn = Utils.findRequiredViewAsType(source, R.id.seating_clear_btn, "field 'seatingClearBtn'", ImageView.class);
    target.seatingClearText = Utils.findRequiredViewAsType(source, R.id.seating_clear_text, "field 'seatingClearText'", TextView.class);
    target.seatingChart = Utils.findRequiredViewAsType(source, R.id.my_home_view, "field 'seatingChart'", HomeView.class);
  }

  @Override
  public void unbind() {
    AttendanceEditCourseFragment target = this.target;
    // A second call throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editMultiScroll = null;
    target.studentList = null;
    target.loading = null;
    target.seatingClearBtn = null;
    target.seatingClearText = null;
    target.seatingChart = null;
  }
}
