/*
 * Binds the assignment details activity's text fields and their holders, switches, editor, class
 * list and layout containers to views found under a root. It also wires the one click handler
 * here: the marking period holder calls the activity's onSpinnerClick. The view carrying that
 * listener is kept in this binder, so unbind can detach the listener after the activity's fields
 * are nulled. Binding must happen before the activity uses any of these fields. unbind may only be
 * called once.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.commonsware.cwac.richedit.RichEditText;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class AssignmentDetailsActivity_ViewBinding implements Unbinder {
  private AssignmentDetailsActivity target;

  /**
   * Kept apart from target.markingPeriodHolder because unbind nulls the activity's field first and
   * still needs this view to remove its click listener.
   */
  private View markingPeriodHolderView;

  public AssignmentDetailsActivity_ViewBinding(AssignmentDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must be in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentDetailsActivity_ViewBinding(AssignmentDetailsActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.assign_title, "field 'title'", ExtendedEditText.class);
    target.titleHolder = Utils.findRequiredViewAsType(source, R.id.assign_title_holder, "field 'titleHolder'", TextFieldBoxes.class);
    target.maxPoints = Utils.findRequiredViewAsType(source, R.id.max_points, "field 'maxPoints'", ExtendedEditText.class);
    target.maxPointsHolder = Utils.findRequiredViewAsType(source, R.id.max_points_holder, "field 'maxPointsHolder'", TextFieldBoxes.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", ExtendedEditText.class);
    target.weightHolder = Utils.findRequiredViewAsType(source, R.id.weight_holder, "field 'weightHolder'", TextFieldBoxes.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", ExtendedEditText.class);
    target.categoryHolder = Utils.findRequiredViewAsType(source, R.id.category_holder, "field 'categoryHolder'", TextFieldBoxes.class);
    target.markingPeriodEdit = Utils.findRequiredViewAsType(source, R.id.marking_period, "field 'markingPeriodEdit'", ExtendedEditText.class);
    // Fetched untyped first so the same view can both be cast into the field and receive the
    // listener. The description names the field and the method, so a missing view reports both
    // uses.
    View view = Utils.findRequiredView(source, R.id.marking_period_holder, "field 'markingPeriodHolder' and method 'onSpinnerClick'");
    target.markingPeriodHolder = Utils.castView(view, R.id.marking_period_holder, "field 'markingPeriodHolder'", TextFieldBoxes.class);
    markingPeriodHolderView = view;
    // DebouncingOnClickListener ignores clicks that come in while an earlier click is still being
    // handled, so rapid repeated taps do not each call onSpinnerClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casting the clicked view back to TextFieldBoxes holds because this listener is only set
        // on the marking_period_holder view, which was cast to the same type above.
        target.onSpinnerClick(Utils.<TextFieldBoxes>castParam(p0, "doClick", 0, "onSpinnerClick", 0, TextFieldBoxes.class));
      }
    });
    target.gradeSwitch = Utils.findRequiredViewAsType(source, R.id.grade_switch, "field 'gradeSwitch'", SwitchCompat.class);
    target.extraSwitch = Utils.findRequiredViewAsType(source, R.id.extra_switch, "field 'extraSwitch'", SwitchCompat.class);
    target.editEdit = Utils.findRequiredViewAsType(source, R.id.edit_edit, "field 'editEdit'", ImageView.class);
    target.assignDueDateHolder = Utils.findRequiredViewAsType(source, R.id.assign_due_date_holder, "field 'assignDueDateHolder'", TextFieldBoxes.class);
    target.assignDueDate = Utils.findRequiredViewAsType(source, R.id.assign_due_date, "field 'assignDueDate'", ExtendedEditText.class);
    target.assignViewDateHolder = Utils.findRequiredViewAsType(source, R.id.assign_view_date_holder, "field 'assignViewDateHolder'", TextFieldBoxes.class);
    target.assignViewDate = Utils.findRequiredViewAsType(source, R.id.assign_view_date, "field 'assignViewDate'", ExtendedEditText.class);
    target.richEditText = Utils.findRequiredViewAsType(source, R.id.editor, "field 'richEditText'", RichEditText.class);
    target.classList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'classList'", ListView.class);
    target.extraCredView = Utils.findRequiredViewAsType(source, R.id.extra_cred_view, "field 'extraCredView'", TextFieldBoxes.class);
    target.extraCredNum = Utils.findRequiredViewAsType(source, R.id.extra_credit_num, "field 'extraCredNum'", ExtendedEditText.class);
    target.classAdd = Utils.findRequiredViewAsType(source, R.id.class_add, "field 'classAdd'", ImageView.class);
    // These three layouts are bound as plain View with no type check, so any view type at these
    // ids is accepted.
    target.classLayout = Utils.findRequiredView(source, R.id.classes_layout, "field 'classLayout'");
    target.mainLayout = Utils.findRequiredView(source, R.id.layout_assign_main, "field 'mainLayout'");
    target.initLoadingLayout = Utils.findRequiredView(source, R.id.layout_init_loading, "field 'initLoadingLayout'");
  }

  @Override
  public void unbind() {
    AssignmentDetailsActivity target = this.target;
    // A second unbind finds target already null and throws, so the listener cleanup below runs at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.titleHolder = null;
    target.maxPoints = null;
    target.maxPointsHolder = null;
    target.weight = null;
    target.weightHolder = null;
    target.category = null;
    target.categoryHolder = null;
    target.markingPeriodEdit = null;
    target.markingPeriodHolder = null;
    target.gradeSwitch = null;
    target.extraSwitch = null;
    target.editEdit = null;
    target.assignDueDateHolder = null;
    target.assignDueDate = null;
    target.assignViewDateHolder = null;
    target.assignViewDate = null;
    target.richEditText = null;
    target.classList = null;
    target.extraCredView = null;
    target.extraCredNum = null;
    target.classAdd = null;
    target.classLayout = null;
    target.mainLayout = null;
    target.initLoadingLayout = null;

    // Detaching the listener releases the anonymous listener's hold on the activity. This works
    // after the fields are nulled because it goes through the separately kept view.
    markingPeriodHolderView.setOnClickListener(null);
    markingPeriodHolderView = null;
  }
}
