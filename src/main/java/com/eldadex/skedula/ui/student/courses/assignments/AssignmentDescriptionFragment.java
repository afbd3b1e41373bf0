/*
 * Shows an assignment's description as plain text in one page of the assignment viewer. onCreate
 * reads the parcelable assignment from the arguments, onCreateView inflates the layout and binds
 * the TextView through ButterKnife, and onViewCreated fills it. The arguments must therefore be
 * set before the fragment is created.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment;

public class AssignmentDescriptionFragment extends Fragment {

    private StudentAssignment assignment;
    @BindView(R.id.assignment_description)
    TextView assignDesc;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments the assignment stays null, and onViewCreated then leaves the text view
        // untouched.
        if (bundle != null)
        assignment = bundle.getParcelable(AssignmentViewerActivity.ASSIGNMENT);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_assignment_description, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (assignment != null) {
            if(assignment.getDescription() != null){
                // Html.fromHtml parses the markup and toString drops the styling, so a description
                // such as "<b>Read</b> ch. 3" shows as "Read ch. 3".
                assignDesc.setText(Html.fromHtml(assignment.getDescription()).toString());
            }else {
                assignDesc.setText(getString(R.string.decription_not_provided));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding is skipped when the view field is already null, which is the state unbind
        // leaves it in.
        if (assignDesc != null) {
            unbinder.unbind();
        }
    }
}
