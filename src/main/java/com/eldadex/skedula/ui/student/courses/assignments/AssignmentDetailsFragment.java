/*
 * Lays out an assignment's metadata as labelled lines of text: category, dates, author, points,
 * curve, weight, course and extra credit. onCreate reads the parcelable assignment from the
 * arguments, onCreateView inflates the layout and binds the twelve TextViews, and onViewCreated
 * writes each label. Nothing is filled in when the argument is missing. Date strings are turned
 * into milliseconds by Utils.dateStringToLong, wrapped in a Date and formatted as short US dates.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.os.Bundle;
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
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AssignmentDetailsFragment extends Fragment {

    private StudentAssignment assignment;
    private Unbinder unbinder;
    @BindView(R.id.assignment_category)
    TextView assignCategory;
    @BindView(R.id.assignment_due_date)
    TextView assignDueDate;
    @BindView(R.id.assignment_assigned_date)
    TextView assignAssignedDate;
    @BindView(R.id.assignment_assigned_by)
    TextView assignAssignedBy;
    @BindView(R.id.assignment_points_earned)
    TextView assignPointsEarned;
    @BindView(R.id.assignment_points_possible)
    TextView assignPointsPossible;
    @BindView(R.id.assignment_point_curve)
    TextView assignPointCurve;
    @BindView(R.id.assignment_weight)
    TextView assignWeight;
    @BindView(R.id.assignment_class_code)
    TextView assignClassCode;
    @BindView(R.id.assignment_dept)
    TextView assignDept;
    @BindView(R.id.assignment_ec_possible)
    TextView assignEcPossible;
    @BindView(R.id.assignment_ec_worth)
    TextView assignEcWorth;

    /**
     * M/d/yy prints month and day without padding and a two-digit year, separated by slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy", Locale.US);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built before the arguments are read so that the catch block can use it.
        ErrorHandler errorHandler = new ErrorHandler(getContext());

        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                assignment = bundle.getParcelable(AssignmentViewerActivity.ASSIGNMENT);
            }
        } catch (ClassCastException ex) {
            // A ClassCastException means the value stored under the key is not a
            // StudentAssignment. The assignment then stays null and no details are drawn.
            if (getContext() != null) {
                errorHandler.obtainMessage(ErrorHandler.ARGUMENT_ERROR,
                        null,
                        ex);
            }
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_assignment_details, container, false);
        unbinder = ButterKnife.bind(this, root);


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (assignment != null) {
            assignCategory.setText("Category: " + assignment.getCategory());
            // Each date string goes through Utils.dateStringToLong and Date before formatting. The
            // viewer activity shows the same two dates with a weekday in front.
            assignDueDate.setText("Due Date: " + dateFormat.format(new Date(Utils.dateStringToLong(assignment.getDueDate()))));
            assignAssignedDate.setText("Assigned: " + dateFormat.format(new Date(Utils.dateStringToLong(assignment.getViewDate()))));
            assignAssignedBy.setText("By: " + assignment.getLastEditBy());
            assignPointsPossible.setText("Points Possible: " + assignment.getPointsPossible());
            // With no grade object, the earned points show as "--".
            if (assignment.getGrade() != null) {
                assignPointsEarned.setText("Points Earned: " + assignment.getGrade().getPointsEarned());
            } else {
                assignPointsEarned.setText("Points Earned: --");
            }

            // The curve line is hidden both when there is no grade and when the curve equals zero,
            // so a zero curve never shows as "Points Curve: 0".
            if (assignment.getGrade() !=null && assignment.getGrade().getCurve() != 0) {

                try {
                    assignPointCurve.setText("Points Curve: " + assignment.getGrade().getCurve());
                } catch (Exception ex) {
                    assignPointCurve.setText("Points Curve: " + "N/A");
                }
            } else {
                assignPointCurve.setVisibility(View.GONE);
            }

            assignWeight.setText("Weight: " + assignment.getWeight());
            assignClassCode.setText("Class Code: " + assignment.getCourseId());
            assignDept.setText("Department: " + assignment.getCourseDepartment());
            String extraCredit = "Extra Credit: No";
            // Extra credit is held as a string, and Boolean.parseBoolean yields true only for
            // "true" in any letter case, so null, "yes" or "1" all show No.
            if (Boolean.parseBoolean(assignment.isExtraCredit())) {
                extraCredit = "Extra Credit: Yes";
            }
            assignEcPossible.setText(extraCredit);
            // A null worth reads N/A rather than the text "null" that string concatenation would
            // produce.
            if (assignment.getExtraCreditWorth() != null) {
                assignEcWorth.setText("Extra Credit Worth: " + assignment.getExtraCreditWorth());
            } else {
                assignEcWorth.setText("Extra Credit Worth: " +"N/A");
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens here only when an assignment was loaded.
        if (assignment != null)
            unbinder.unbind();
    }
}
