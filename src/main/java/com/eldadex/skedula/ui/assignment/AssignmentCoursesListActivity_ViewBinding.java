/*
 * Binds the activity's list view, floating button and reveal view by id, either from the window's
 * decor view or from a given root view. unbind clears the three fields again and releases the
 * activity reference.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.widget.ListView;

import at.markushi.ui.RevealColorView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.melnykov.fab.FloatingActionButton;

public class AssignmentCoursesListActivity_ViewBinding implements Unbinder {
  private AssignmentCoursesListActivity target;

  public AssignmentCoursesListActivity_ViewBinding(AssignmentCoursesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentCoursesListActivity_ViewBinding(AssignmentCoursesListActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    target.revealColorView = Utils.findRequiredViewAsType(source, R.id.reveal, "field 'revealColorView'", RevealColorView.class);
  }

  @Override
  public void unbind() {
    AssignmentCoursesListActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.floatingActionButton = null;
    target.revealColorView = null;
  }
}
