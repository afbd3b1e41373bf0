/*
 * Binds a course row's views to the CourseViewHolder fields. The constructor looks up each view by
 * resource id within the row and assigns it to the matching field. unbind then clears those fields
 * and the stored target, so a holder is bound once and released once. Construction fails at once
 * if any view is missing from the layout or has an unexpected type.
 */
package com.eldadex.skedula.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AbstractCourseAdapterRV$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null state marks the bindings as cleared.
   */
  private AbstractCourseAdapterRV.CourseViewHolder target;

  @UiThread
  public AbstractCourseAdapterRV$CourseViewHolder_ViewBinding(
      AbstractCourseAdapterRV.CourseViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.classNameText = Utils.findRequiredViewAsType(source, R.id.class_name_text, "field 'classNameText'", TextView.class);
    target.classIdText = Utils.findRequiredViewAsType(source, R.id.class_id_text, "field 'classIdText'", TextView.class);
    // The field name assingmentsBtn must match the holder's field exactly, spelling included.
    target.assingmentsBtn = Utils.findRequiredViewAsType(source, R.id.assignments_btn, "field 'assingmentsBtn'", TextView.class);
    target.assignmentsLoading = Utils.findRequiredViewAsType(source, R.id.loading_assignment, "field 'assignmentsLoading'", ProgressBar.class);
    target.attendanceBtn = Utils.findRequiredViewAsType(source, R.id.attendance_btn, "field 'attendanceBtn'", TextView.class);
    target.attendanceLoading = Utils.findRequiredViewAsType(source, R.id.loading_attendance, "field 'attendanceLoading'", ProgressBar.class);
    target.gradebookBtn = Utils.findRequiredViewAsType(source, R.id.gradebook_btn, "field 'gradebookBtn'", TextView.class);
    target.gradebookLoading = Utils.findRequiredViewAsType(source, R.id.loading_gradebook, "field 'gradebookLoading'", ProgressBar.class);
    target.btnView = Utils.findRequiredViewAsType(source, R.id.btn_view, "field 'btnView'", LinearLayout.class);
    target.classItemAll = Utils.findRequiredViewAsType(source, R.id.class_item_all, "field 'classItemAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCourseAdapterRV.CourseViewHolder target = this.target;
    // A second unbind finds the target already null and throws rather than silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means any later call fails the check above.
    this.target = null;

    // Dropping every view reference leaves the holder pointing at none of the row's views once
    // unbound.
    target.classNameText = null;
    target.classIdText = null;
    target.assingmentsBtn = null;
    target.assignmentsLoading = null;
    target.attendanceBtn = null;
    target.attendanceLoading = null;
    target.gradebookBtn = null;
    target.gradebookLoading = null;
    target.btnView = null;
    target.classItemAll = null;
  }
}
