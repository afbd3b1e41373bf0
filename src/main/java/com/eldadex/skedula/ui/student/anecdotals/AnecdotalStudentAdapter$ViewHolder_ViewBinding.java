/*
 * Connects an AnecdotalStudentAdapter.ViewHolder to the views of its row. The constructor finds
 * the title, subtitle, swipe layout and delete button by id inside the given row view and stores
 * them on the holder, and unbind clears those fields again.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.daimajia.swipe.SwipeLayout;

public class AnecdotalStudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnecdotalStudentAdapter.ViewHolder target;

  public AnecdotalStudentAdapter$ViewHolder_ViewBinding(AnecdotalStudentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing from the row or the view has another type,
    // so the row layout must contain all four views.
    target.title = Utils.findRequiredViewAsType(source, R.id.anecdotal_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.anecdotal_subtitle, "field 'subtitle'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.notification_swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AnecdotalStudentAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.swipeLayout = null;
    target.deleteBtn = null;
  }
}
