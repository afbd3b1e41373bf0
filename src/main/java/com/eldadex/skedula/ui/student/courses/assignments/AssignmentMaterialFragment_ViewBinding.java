/*
 * Binds the material fragment's three RecyclerViews to the required, supplemental and
 * student-upload lists in its layout, and unbind nulls all three again. A second unbind throws
 * because the target was already cleared.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class AssignmentMaterialFragment_ViewBinding implements Unbinder {
    private AssignmentMaterialFragment target;

    @UiThread
    public AssignmentMaterialFragment_ViewBinding(AssignmentMaterialFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a RecyclerView, so the layout
        // must define all three.
        target.requiredList = Utils.findRequiredViewAsType(source, R.id.required_list, "field 'requiredList'", RecyclerView.class);
        target.supplementalList = Utils.findRequiredViewAsType(source, R.id.supplemental_list, "field 'supplementalList'", RecyclerView.class);
        target.studentUploadsList = Utils.findRequiredViewAsType(source, R.id.student_uploads_list, "field 'studentUploadsList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AssignmentMaterialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.requiredList = null;
        target.supplementalList = null;
        target.studentUploadsList = null;
    }
}
