/*
 * Looks up the four views that the activity marks with @BindView inside a given root view, assigns
 * them to the activity's fields, and clears them again on unbind. The one-argument constructor
 * uses the activity window's decor view as the root. Each lookup throws, naming the field, if its
 * id is missing or the view is of another type.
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

public class GradingCategoryPickerActivity_ViewBinding implements Unbinder {
  private GradingCategoryPickerActivity target;

  public GradingCategoryPickerActivity_ViewBinding(GradingCategoryPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GradingCategoryPickerActivity_ViewBinding(GradingCategoryPickerActivity target,
      View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", EditText.class);
    target.searchHolder = Utils.findRequiredViewAsType(source, R.id.search_holder, "field 'searchHolder'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'gridView'", StaggeredGridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GradingCategoryPickerActivity target = this.target;
    // unbind may run only once; because target is nulled below, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchHolder = null;
    target.gridView = null;
    target.loading = null;
  }
}
