/*
 * Assigns the activity's @BindView fields by looking each id up under a root view and casting it
 * to the field's type. The no-root constructor uses the window's decor view as the root, so it
 * works only after the content view has been set. unbind sets every bound field back to null and
 * may be called just once.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.RevealColorView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;
import com.melnykov.fab.FloatingActionButton;

public class StudentAnecdotalsActivity_ViewBinding implements Unbinder {
  private StudentAnecdotalsActivity target;

  public StudentAnecdotalsActivity_ViewBinding(StudentAnecdotalsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentAnecdotalsActivity_ViewBinding(StudentAnecdotalsActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type; the quoted text names the field
    // in that message.
    target.staggeredGridView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'staggeredGridView'", StaggeredGridView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshLayoutRV = Utils.findRequiredViewAsType(source, R.id.swipe_container_rv, "field 'swipeRefreshLayoutRV'", SwipeRefreshLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.revealColorView = Utils.findRequiredViewAsType(source, R.id.reveal, "field 'revealColorView'", RevealColorView.class);
  }

  @Override
  public void unbind() {
    StudentAnecdotalsActivity target = this.target;
    // A second unbind call fails here, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staggeredGridView = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshLayoutRV = null;
    target.fab = null;
    target.emptyText = null;
    target.revealColorView = null;
  }
}
