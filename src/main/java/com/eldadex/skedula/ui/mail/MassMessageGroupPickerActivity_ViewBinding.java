/*
 * Connects the three group check boxes of a MassMessageGroupPickerActivity to its fields and
 * clears them again on unbind, which may run only once.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class MassMessageGroupPickerActivity_ViewBinding implements Unbinder {
  private MassMessageGroupPickerActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public MassMessageGroupPickerActivity_ViewBinding(MassMessageGroupPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MassMessageGroupPickerActivity_ViewBinding(MassMessageGroupPickerActivity target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view found there is not a CheckBox.
    target.allParents = Utils.findRequiredViewAsType(source, R.id.all_parents, "field 'allParents'", CheckBox.class);
    target.allStudents = Utils.findRequiredViewAsType(source, R.id.all_students, "field 'allStudents'", CheckBox.class);
    target.allStaff = Utils.findRequiredViewAsType(source, R.id.all_staff, "field 'allStaff'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MassMessageGroupPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allParents = null;
    target.allStudents = null;
    target.allStaff = null;
  }
}
