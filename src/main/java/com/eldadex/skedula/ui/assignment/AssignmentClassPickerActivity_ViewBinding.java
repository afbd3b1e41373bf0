/*
 * Fills the four annotated view fields of AssignmentClassPickerActivity when ButterKnife.bind is
 * called on it. Each view is found by id and must exist and have the declared type, or binding
 * fails. unbind clears those fields and may run only once.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;

public class AssignmentClassPickerActivity_ViewBinding implements Unbinder {
  private AssignmentClassPickerActivity target;

  public AssignmentClassPickerActivity_ViewBinding(AssignmentClassPickerActivity target) {
    // Searches the window's decor view, so it only finds views after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentClassPickerActivity_ViewBinding(AssignmentClassPickerActivity target,
      View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", EditText.class);
    target.searchHolder = Utils.findRequiredViewAsType(source, R.id.search_holder, "field 'searchHolder'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'gridView'", StaggeredGridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AssignmentClassPickerActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchHolder = null;
    target.gridView = null;
    target.loading = null;
  }
}
