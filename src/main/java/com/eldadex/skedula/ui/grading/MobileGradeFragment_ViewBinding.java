/*
 * Binds a MobileGradeFragment's grid, loading bar and two floating action buttons from its view
 * tree, and nulls them again on unbind. Only a constructor with an explicit root exists, so the
 * caller must pass the fragment's inflated view. Each lookup throws if its id is missing or the
 * view has the wrong class.
 */
package com.eldadex.skedula.ui.grading;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;
import com.melnykov.fab.FloatingActionButton;

public class MobileGradeFragment_ViewBinding implements Unbinder {
  private MobileGradeFragment target;

  public MobileGradeFragment_ViewBinding(MobileGradeFragment target, View source) {
    this.target = target;

    target.staggeredGridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'staggeredGridView'", StaggeredGridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fab'", FloatingActionButton.class);
    target.fabView = Utils.findRequiredViewAsType(source, R.id.fab_view, "field 'fabView'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MobileGradeFragment target = this.target;
    // A repeated unbind throws instead of passing silently, because the target was already cleared
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staggeredGridView = null;
    target.loading = null;
    target.fab = null;
    target.fabView = null;
  }
}
