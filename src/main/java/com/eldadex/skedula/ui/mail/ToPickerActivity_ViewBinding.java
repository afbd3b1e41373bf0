/*
 * Connects the picker screen's fields to its views. The one-argument constructor searches the
 * window's whole decor view; the other looks each id up under a given root and stores the typed
 * view in the activity. unbind clears the four fields and throws if called again.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class ToPickerActivity_ViewBinding implements Unbinder {
  private ToPickerActivity target;

  public ToPickerActivity_ViewBinding(ToPickerActivity target) {
    // The decor view is the window's root, so the lookups cover the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ToPickerActivity_ViewBinding(ToPickerActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another type, fails here with an exception, so the layout must
    // contain all four.
    target.addGroup = Utils.findRequiredViewAsType(source, R.id.picker_add_group, "field 'addGroup'", Button.class);
    target.studentList = Utils.findRequiredViewAsType(source, R.id.student_recipient_list, "field 'studentList'", RecyclerView.class);
    target.parentList = Utils.findRequiredViewAsType(source, R.id.parent_recipient_list, "field 'parentList'", RecyclerView.class);
    target.staffList = Utils.findRequiredViewAsType(source, R.id.staff_recipient_list, "field 'staffList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ToPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addGroup = null;
    target.studentList = null;
    target.parentList = null;
    target.staffList = null;
  }
}
