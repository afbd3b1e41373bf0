/*
 * Fills the six @BindView fields of AssignmentsListActivity from a view tree, and sets them back
 * to null on unbind.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.RevealColorView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.melnykov.fab.FloatingActionButton;

public class AssignmentsListActivity_ViewBinding implements Unbinder {
  private AssignmentsListActivity target;

  /**
   * With no source view given, it looks up the views under the activity window's decor view.
   */
  public AssignmentsListActivity_ViewBinding(AssignmentsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentsListActivity_ViewBinding(AssignmentsListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all six ids.
    target.assignmentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_list_rv, "field 'assignmentsRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container_rv, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.revealColorView = Utils.findRequiredViewAsType(source, R.id.reveal, "field 'revealColorView'", RevealColorView.class);
    target.schoolNameText = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolNameText'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignmentsListActivity target = this.target;
    // Unbinding works only once; a second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignmentsRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
    target.fab = null;
    target.revealColorView = null;
    target.schoolNameText = null;
  }
}
