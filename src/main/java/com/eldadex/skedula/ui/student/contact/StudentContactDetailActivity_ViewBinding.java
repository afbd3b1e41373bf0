/*
 * Binds the seven TextViews of StudentContactDetailActivity (name, relation, residence, three
 * phones and email) to views by id, and nulls them on unbind. Every lookup is required and
 * type-checked, so a layout without one of these ids, or with a non-TextView there, fails during
 * binding and not later when text is set.
 */
package com.eldadex.skedula.ui.student.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class StudentContactDetailActivity_ViewBinding implements Unbinder {
  private StudentContactDetailActivity target;

  public StudentContactDetailActivity_ViewBinding(StudentContactDetailActivity target) {
    // Searches the activity's decor view, so setContentView must run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public StudentContactDetailActivity_ViewBinding(StudentContactDetailActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the view is missing or of the
    // wrong type.
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.contactRelation = Utils.findRequiredViewAsType(source, R.id.contact_relation, "field 'contactRelation'", TextView.class);
    target.contactResides = Utils.findRequiredViewAsType(source, R.id.contact_resides, "field 'contactResides'", TextView.class);
    target.contactHomePhone = Utils.findRequiredViewAsType(source, R.id.contact_home_phone, "field 'contactHomePhone'", TextView.class);
    target.contactWorkPhone = Utils.findRequiredViewAsType(source, R.id.contact_work_phone, "field 'contactWorkPhone'", TextView.class);
    target.contactCellPhone = Utils.findRequiredViewAsType(source, R.id.contact_cell_phone, "field 'contactCellPhone'", TextView.class);
    target.contactEmail = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'contactEmail'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentContactDetailActivity target = this.target;
    // Unbinding is one-shot; the target reference is dropped before the fields are cleared, so a
    // repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactName = null;
    target.contactRelation = null;
    target.contactResides = null;
    target.contactHomePhone = null;
    target.contactWorkPhone = null;
    target.contactCellPhone = null;
    target.contactEmail = null;
  }
}
