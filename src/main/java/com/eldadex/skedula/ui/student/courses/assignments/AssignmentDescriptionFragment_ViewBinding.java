/*
 * Holds the ButterKnife binding for the description fragment. The constructor looks up the
 * description TextView in the inflated root and stores it in the fragment, and unbind clears that
 * field and the target.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AssignmentDescriptionFragment_ViewBinding implements Unbinder {
    private AssignmentDescriptionFragment target;

    @UiThread
    public AssignmentDescriptionFragment_ViewBinding(AssignmentDescriptionFragment target, View source) {
        this.target = target;

        target.assignDesc = Utils.findRequiredViewAsType(source, R.id.assignment_description, "field 'assignDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        AssignmentDescriptionFragment target = this.target;
        // A second unbind call throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.assignDesc = null;
    }
}
