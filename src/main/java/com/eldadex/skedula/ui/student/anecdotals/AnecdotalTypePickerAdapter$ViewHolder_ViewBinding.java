/*
 * Connects an AnecdotalTypePickerAdapter.ViewHolder to the contact_name and contact_relation text
 * views of its row. unbind clears both fields and the target, so a second unbind throws.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AnecdotalTypePickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnecdotalTypePickerAdapter.ViewHolder target;

  public AnecdotalTypePickerAdapter$ViewHolder_ViewBinding(
      AnecdotalTypePickerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both ids are required in the row view; a missing or wrongly typed view throws immediately.
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.contactRelation = Utils.findRequiredViewAsType(source, R.id.contact_relation, "field 'contactRelation'", TextView.class);
  }

  @Override
  public void unbind() {
    AnecdotalTypePickerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactName = null;
    target.contactRelation = null;
  }
}
