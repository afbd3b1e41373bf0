/*
 * Wires the views of the grade-entry screen into an AssignmentGradeActivity and clears them again.
 * The constructor looks up each id under a root view, checks it against the expected widget class
 * and writes it straight into the activity's fields. unbind sets those same fields back to null.
 * Binding has to happen before the activity touches any of these fields, and each binding object
 * can be unbound only once.
 */
package com.eldadex.skedula.ui.grading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AssignmentGradeActivity_ViewBinding implements Unbinder {
  private AssignmentGradeActivity target;

  /**
   * Searches the window's decor view, so ids are found anywhere in the activity's window and not
   * only inside the content layout.
   */
  public AssignmentGradeActivity_ViewBinding(AssignmentGradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception if the id is not under source or the view is not of the
   * given class. The quoted field name is used only in that error message.
   */
  public AssignmentGradeActivity_ViewBinding(AssignmentGradeActivity target, View source) {
    this.target = target;

    target.commentField = Utils.findRequiredViewAsType(source, R.id.comment_field, "field 'commentField'", EditText.class);
    target.studentAverageTextView = Utils.findRequiredViewAsType(source, R.id.student_average_textview, "field 'studentAverageTextView'", TextView.class);
    target.studentAverageProgressbar = Utils.findRequiredViewAsType(source, R.id.student_average_progressbar, "field 'studentAverageProgressbar'", ProgressBar.class);
    target.gradeSeekBar = Utils.findRequiredViewAsType(source, R.id.grade_seekbar, "field 'gradeSeekBar'", SeekBar.class);
    target.gradeSeekText = Utils.findRequiredViewAsType(source, R.id.grade_seek_text, "field 'gradeSeekText'", TextView.class);
    target.curveSeekBar = Utils.findRequiredViewAsType(source, R.id.curve_seekbar, "field 'curveSeekBar'", SeekBar.class);
    target.curveSeekText = Utils.findRequiredViewAsType(source, R.id.curve_seek_text, "field 'curveSeekText'", TextView.class);
    target.gradeCurve = Utils.findRequiredViewAsType(source, R.id.grade_top_curve, "field 'gradeCurve'", TextView.class);
    target.gradeTotal = Utils.findRequiredViewAsType(source, R.id.grade_top_total, "field 'gradeTotal'", TextView.class);
    target.bGradeHolder = Utils.findRequiredViewAsType(source, R.id.b_grade_holder, "field 'bGradeHolder'", LinearLayout.class);
    // The nine ImageButtons form a top/center/bottom by left/center/right set. topCenter comes
    // from R.id.center_top and center comes from R.id.center_btn, so their ids do not follow the
    // field names.
    target.topLeft = Utils.findRequiredViewAsType(source, R.id.top_left, "field 'topLeft'", ImageButton.class);
    target.topCenter = Utils.findRequiredViewAsType(source, R.id.center_top, "field 'topCenter'", ImageButton.class);
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", ImageButton.class);
    target.centerLeft = Utils.findRequiredViewAsType(source, R.id.center_left, "field 'centerLeft'", ImageButton.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center_btn, "field 'center'", ImageButton.class);
    target.centerRight = Utils.findRequiredViewAsType(source, R.id.center_right, "field 'centerRight'", ImageButton.class);
    target.bottomLeft = Utils.findRequiredViewAsType(source, R.id.bottom_left, "field 'bottomLeft'", ImageButton.class);
    target.bottomCenter = Utils.findRequiredViewAsType(source, R.id.bottom_center, "field 'bottomCenter'", ImageButton.class);
    target.bottomRight = Utils.findRequiredViewAsType(source, R.id.bottom_right, "field 'bottomRight'", ImageButton.class);
    target.gradeSpinner = Utils.findRequiredViewAsType(source, R.id.grade_spinner, "field 'gradeSpinner'", Spinner.class);
    target.topGradeHolder = Utils.findRequiredViewAsType(source, R.id.top_grade_holder, "field 'topGradeHolder'", LinearLayout.class);
    target.gradeEnter = Utils.findRequiredViewAsType(source, R.id.custom_grade_enter, "field 'gradeEnter'", EditText.class);
    target.mainScroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'mainScroll'", ScrollView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    // This field is checked only as a ViewGroup, so any container layout satisfies the lookup.
    target.studentAvgContainer = Utils.findRequiredViewAsType(source, R.id.student_avg_container, "field 'studentAvgContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity.
    AssignmentGradeActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, which exposes a double-unbind in
    // the caller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to views from a layout that is going
    // away.
    target.commentField = null;
    target.studentAverageTextView = null;
    target.studentAverageProgressbar = null;
    target.gradeSeekBar = null;
    target.gradeSeekText = null;
    target.curveSeekBar = null;
    target.curveSeekText = null;
    target.gradeCurve = null;
    target.gradeTotal = null;
    target.bGradeHolder = null;
    target.topLeft = null;
    target.topCenter = null;
    target.topRight = null;
    target.centerLeft = null;
    target.center = null;
    target.centerRight = null;
    target.bottomLeft = null;
    target.bottomCenter = null;
    target.bottomRight = null;
    target.gradeSpinner = null;
    target.topGradeHolder = null;
    target.gradeEnter = null;
    target.mainScroll = null;
    target.loading = null;
    target.studentAvgContainer = null;
  }
}
