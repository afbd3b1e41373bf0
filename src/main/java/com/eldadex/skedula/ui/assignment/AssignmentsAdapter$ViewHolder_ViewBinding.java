/*
 * Fills the eight view fields of an assignment row holder from that row's view, and nulls them
 * again on unbind. There is only the two-argument constructor, so the caller must supply the row
 * view, as ViewHolder's constructor does when it calls ButterKnife.bind. A missing id or a view of
 * the wrong type fails when the holder is created. unbind throws if called a second time.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.daimajia.swipe.SwipeLayout;

public class AssignmentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null marks the bindings as already cleared.
   */
  private AssignmentsAdapter.ViewHolder target;

  public AssignmentsAdapter$ViewHolder_ViewBinding(AssignmentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only under the row view, so these ids need to be unique within one
    // assignment_item row and not across the whole list.
    target.assignmentName = Utils.findRequiredViewAsType(source, R.id.assignment_name, "field 'assignmentName'", TextView.class);
    target.assignmentDue = Utils.findRequiredViewAsType(source, R.id.assignment_due_date, "field 'assignmentDue'", TextView.class);
    target.assignmentDetailBtn = Utils.findRequiredViewAsType(source, R.id.assignment_detail_btn, "field 'assignmentDetailBtn'", ImageView.class);
    target.assignInfoBtn = Utils.findRequiredViewAsType(source, R.id.assignment_info_btn, "field 'assignInfoBtn'", ImageView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
    target.courseTxt = Utils.findRequiredViewAsType(source, R.id.assign_course, "field 'courseTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignmentsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call throws rather than re-nulling fields
    // silently.
    this.target = null;

    target.assignmentName = null;
    target.assignmentDue = null;
    target.assignmentDetailBtn = null;
    target.assignInfoBtn = null;
    target.mainLayout = null;
    target.swipeLayout = null;
    target.deleteBtn = null;
    target.courseTxt = null;
  }
}
