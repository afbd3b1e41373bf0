/*
 * Connects the details fragment's twelve labelled TextViews to views in its inflated layout and
 * releases them again. The constructor assigns each field from its matching id, and unbind sets
 * the same twelve fields back to null. A field added to the fragment therefore needs a line in
 * both places.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AssignmentDetailsFragment_ViewBinding implements Unbinder {
    private AssignmentDetailsFragment target;

    @UiThread
    public AssignmentDetailsFragment_ViewBinding(AssignmentDetailsFragment target, View source) {
        // The target reference doubles as the bound flag that unbind checks.
        this.target = target;

        // Utils.findRequiredViewAsType throws, naming the field, when the id is absent from the
        // layout or the view is not a TextView, so the layout must contain all twelve ids.
        target.assignCategory = Utils.findRequiredViewAsType(source, R.id.assignment_category, "field 'assignCategory'", TextView.class);
        target.assignDueDate = Utils.findRequiredViewAsType(source, R.id.assignment_due_date, "field 'assignDueDate'", TextView.class);
        target.assignAssignedDate = Utils.findRequiredViewAsType(source, R.id.assignment_assigned_date, "field 'assignAssignedDate'", TextView.class);
        target.assignAssignedBy = Utils.findRequiredViewAsType(source, R.id.assignment_assigned_by, "field 'assignAssignedBy'", TextView.class);
        target.assignPointsEarned = Utils.findRequiredViewAsType(source, R.id.assignment_points_earned, "field 'assignPointsEarned'", TextView.class);
        target.assignPointsPossible = Utils.findRequiredViewAsType(source, R.id.assignment_points_possible, "field 'assignPointsPossible'", TextView.class);
        target.assignPointCurve = Utils.findRequiredViewAsType(source, R.id.assignment_point_curve, "field 'assignPointCurve'", TextView.class);
        target.assignWeight = Utils.findRequiredViewAsType(source, R.id.assignment_weight, "field 'assignWeight'", TextView.class);
        target.assignClassCode = Utils.findRequiredViewAsType(source, R.id.assignment_class_code, "field 'assignClassCode'", TextView.class);
        target.assignDept = Utils.findRequiredViewAsType(source, R.id.assignment_dept, "field 'assignDept'", TextView.class);
        target.assignEcPossible = Utils.findRequiredViewAsType(source, R.id.assignment_ec_possible, "field 'assignEcPossible'", TextView.class);
        target.assignEcWorth = Utils.findRequiredViewAsType(source, R.id.assignment_ec_worth, "field 'assignEcWorth'", TextView.class);
    }

    @Override
    public void unbind() {
        AssignmentDetailsFragment target = this.target;
        // Calling unbind twice throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each view field stops the fragment from keeping references to views it no
        // longer displays.
        target.assignCategory = null;
        target.assignDueDate = null;
        target.assignAssignedDate = null;
        target.assignAssignedBy = null;
        target.assignPointsEarned = null;
        target.assignPointsPossible = null;
        target.assignPointCurve = null;
        target.assignWeight = null;
        target.assignClassCode = null;
        target.assignDept = null;
        target.assignEcPossible = null;
        target.assignEcWorth = null;
    }
}
