/*
 * Binds the three views of SchoolsListActivity by id and clears them again. The one-argument
 * constructor searches the activity's decor view. Each lookup throws if the id is missing or the
 * view has the wrong type. unbind may be called only once, because a second call finds target null
 * and throws.
 */
package com.eldadex.skedula.ui.app;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class SchoolsListActivity_ViewBinding implements Unbinder {
  private SchoolsListActivity target;

  public SchoolsListActivity_ViewBinding(SchoolsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SchoolsListActivity_ViewBinding(SchoolsListActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SchoolsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.gridView = null;
    target.loading = null;
  }
}
