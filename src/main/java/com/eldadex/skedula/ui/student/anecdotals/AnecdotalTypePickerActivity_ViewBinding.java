/*
 * Connects AnecdotalTypePickerActivity to its views. The one-argument constructor searches the
 * window's decor view, and the two-argument constructor searches the given view. Both fill
 * recyclerView and progressBar, and unbind clears them.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AnecdotalTypePickerActivity_ViewBinding implements Unbinder {
  private AnecdotalTypePickerActivity target;

  public AnecdotalTypePickerActivity_ViewBinding(AnecdotalTypePickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnecdotalTypePickerActivity_ViewBinding(AnecdotalTypePickerActivity target,
      View source) {
    this.target = target;

    // Throws if either id is missing or names a view of another type, so the layout must contain
    // both views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_anecdotal_type_list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.anecdotal_type_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AnecdotalTypePickerActivity target = this.target;
    // Only one unbind is allowed, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
