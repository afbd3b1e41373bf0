/*
 * Wires GradebookSettingsActivity's filter form to its views: the constructor finds each view by
 * id under a root, checks its type and stores it in the activity's fields. It also gives six
 * clickable views click listeners that call the activity's handlers. This class keeps its own
 * reference to each clickable view so that unbind can remove those listeners later. Binding and
 * unbinding must run on the UI thread. unbind works once and throws if it is called again.
 */
package com.eldadex.skedula.ui.gradebook;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class GradebookSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, and that null is also what marks the
   * bindings as cleared.
   */
  private GradebookSettingsActivity target;

  /**
   * Keeps the start-date box so that unbind can remove its listener; the view fields below do the
   * same for their own clickable views.
   */
  private View view7f0903a0;

  private View view7f09039e;

  private View view7f09039d;

  private View view7f09039f;

  private View view7f0900c2;

  private View view7f0900c1;

  @UiThread
  public GradebookSettingsActivity_ViewBinding(GradebookSettingsActivity target) {
    // Looks up views under the window's decor view, so the activity's layout must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GradebookSettingsActivity_ViewBinding(final GradebookSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under the root or the view is not an ExtendedEditText; the quoted
    // text names the field in that error.
    target.editStartDate = Utils.findRequiredViewAsType(source, R.id.edit_gradeFilter_startDate, "field 'editStartDate'", ExtendedEditText.class);
    target.editEndDate = Utils.findRequiredViewAsType(source, R.id.edit_gradeFilter_endDate, "field 'editEndDate'", ExtendedEditText.class);
    target.editCategories = Utils.findRequiredViewAsType(source, R.id.edit_gradeFilter_categories, "field 'editCategories'", ExtendedEditText.class);
    target.editMps = Utils.findRequiredViewAsType(source, R.id.edit_gradeFilter_mps, "field 'editMps'", ExtendedEditText.class);
    // One lookup serves both the field and the click handler, and castView then checks that the
    // view is a TextFieldBoxes.
    view = Utils.findRequiredView(source, R.id.textFieldBox_gradeFilter_startDate, "field 'textFieldStartDate' and method 'onDateClick'");
    target.textFieldStartDate = Utils.castView(view, R.id.textFieldBox_gradeFilter_startDate, "field 'textFieldStartDate'", TextFieldBoxes.class);
    view7f0903a0 = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both date boxes call the same onDateClick, and the box passed in is the only thing that
        // tells the two calls apart.
        target.onDateClick(Utils.<TextFieldBoxes>castParam(p0, "doClick", 0, "onDateClick", 0, TextFieldBoxes.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.textFieldBox_gradeFilter_endDate, "field 'textFieldEndDate' and method 'onDateClick'");
    target.textFieldEndDate = Utils.castView(view, R.id.textFieldBox_gradeFilter_endDate, "field 'textFieldEndDate'", TextFieldBoxes.class);
    view7f09039e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(Utils.<TextFieldBoxes>castParam(p0, "doClick", 0, "onDateClick", 0, TextFieldBoxes.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.textFieldBox_gradeFilter_categories, "field 'textFieldCategories' and method 'onSpinnerClick'");
    target.textFieldCategories = Utils.castView(view, R.id.textFieldBox_gradeFilter_categories, "field 'textFieldCategories'", TextFieldBoxes.class);
    view7f09039d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The category and period boxes share onSpinnerClick in the same way, each passing itself
        // as the argument.
        target.onSpinnerClick(Utils.<TextFieldBoxes>castParam(p0, "doClick", 0, "onSpinnerClick", 0, TextFieldBoxes.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.textFieldBox_gradeFilter_mps, "field 'textFieldMps' and method 'onSpinnerClick'");
    target.textFieldMps = Utils.castView(view, R.id.textFieldBox_gradeFilter_mps, "field 'textFieldMps'", TextFieldBoxes.class);
    view7f09039f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinnerClick(Utils.<TextFieldBoxes>castParam(p0, "doClick", 0, "onSpinnerClick", 0, TextFieldBoxes.class));
      }
    });
    // The clear and apply buttons get only click handlers, because the activity has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_gradeFilter_clear, "method 'onClear'");
    view7f0900c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gradeFilter_apply, "method 'onApply'");
    view7f0900c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GradebookSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before anything else, so a repeated call fails the null check above and
    // never runs on half-cleared state.
    this.target = null;

    // Leaves the activity's view fields null, so any later use of them after unbinding fails at
    // once.
    target.editStartDate = null;
    target.editEndDate = null;
    target.editCategories = null;
    target.editMps = null;
    target.textFieldStartDate = null;
    target.textFieldEndDate = null;
    target.textFieldCategories = null;
    target.textFieldMps = null;

    // Removing the listeners drops the anonymous listeners, which capture the activity, from views
    // that may outlive it.
    view7f0903a0.setOnClickListener(null);
    view7f0903a0 = null;
    view7f09039e.setOnClickListener(null);
    view7f09039e = null;
    view7f09039d.setOnClickListener(null);
    view7f09039d = null;
    view7f09039f.setOnClickListener(null);
    view7f09039f = null;
    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
    view7f0900c1.setOnClickListener(null);
    view7f0900c1 = null;
  }
}
