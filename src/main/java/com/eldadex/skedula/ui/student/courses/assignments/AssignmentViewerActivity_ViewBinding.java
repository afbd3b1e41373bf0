/*
 * Assigns the assignment viewer's view fields from a root view and clears them again. The
 * one-argument constructor uses the window's decor view as root, and unbind nulls every field the
 * second constructor set.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.viewcomponents.badges.ProgressGradeBadge;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * ButterKnife binding for AssignmentViewerActivity. Each lookup is required and throws if the id
 * is missing or the view has another type.
 */
public class AssignmentViewerActivity_ViewBinding implements Unbinder {
  private AssignmentViewerActivity target;

  public AssignmentViewerActivity_ViewBinding(AssignmentViewerActivity target) {
    // The decor view contains the whole window, so ids are searched across the activity's entire
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentViewerActivity_ViewBinding(AssignmentViewerActivity target, View source) {
    this.target = target;

    target.assignTitle = Utils.findRequiredViewAsType(source, R.id.assignment_title, "field 'assignTitle'", TextView.class);
    // The numeric id must match a view of this type in the inflated layout, or the lookup throws
    // like the others.
    target.progressGradeBadge = Utils.findRequiredViewAsType(source, 2131297014, "field 'progressGradeBadge'", ProgressGradeBadge.class);
    target.assignDueDate = Utils.findRequiredViewAsType(source, R.id.assignment_due_date, "field 'assignDueDate'", TextView.class);
    target.assignAssignDate = Utils.findRequiredViewAsType(source, R.id.assignment_assigned_date, "field 'assignAssignDate'", TextView.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AssignmentViewerActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity even mid-unbind.
    this.target = null;

    target.assignTitle = null;
    target.progressGradeBadge = null;
    target.assignDueDate = null;
    target.assignAssignDate = null;
    target.bottomNavigationView = null;
    target.viewPager = null;
  }
}
