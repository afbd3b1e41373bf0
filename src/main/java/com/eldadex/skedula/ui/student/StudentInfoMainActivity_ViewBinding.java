/*
 * Connects StudentInfoMainActivity's annotated fields to views in its layout and attaches the
 * courses click handler; this is the binding object that ButterKnife.bind creates. The
 * one-argument constructor looks views up under the activity window's decor view, and the
 * two-argument one performs every lookup. Each lookup fails if the ID is missing or the view has
 * the wrong type. unbind clears the fields and the listener, and may be called only once.
 */
package com.eldadex.skedula.ui.student;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.melnykov.fab.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class StudentInfoMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private StudentInfoMainActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View viewStudentCourses;

  public StudentInfoMainActivity_ViewBinding(StudentInfoMainActivity target) {
    // Uses the decor view, so the lookups cover the whole window; this only works after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public StudentInfoMainActivity_ViewBinding(final StudentInfoMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view is not of the given class; the
    // quoted string names the field in that error.
    target.studentSchedule = Utils.findRequiredViewAsType(source, R.id.student_schedule, "field 'studentSchedule'", TextView.class);
    target.studentContacts = Utils.findRequiredViewAsType(source, R.id.student_contacts, "field 'studentContacts'", TextView.class);
    target.studentAnecdotals = Utils.findRequiredViewAsType(source, R.id.student_anecdotals, "field 'studentAnecdotals'", TextView.class);
    target.studentAttendance = Utils.findRequiredViewAsType(source, R.id.student_attendance, "field 'studentAttendance'", TextView.class);
    target.studentImage = Utils.findRequiredViewAsType(source, R.id.student_image, "field 'studentImage'", CircleImageView.class);
    target.studentImageHolder = Utils.findRequiredViewAsType(source, R.id.student_image_holder, "field 'studentImageHolder'", ConstraintLayout.class);
    target.fabMessage = Utils.findRequiredViewAsType(source, R.id.fab_message, "field 'fabMessage'", FloatingActionButton.class);
    target.partyHat = Utils.findRequiredViewAsType(source, R.id.party_hat, "field 'partyHat'", ImageView.class);
    target.confetti = Utils.findRequiredViewAsType(source, R.id.confetti, "field 'confetti'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.student_info_back_button, "field 'backButton'", ImageView.class);
    target.studentNameTextView = Utils.findRequiredViewAsType(source, R.id.student_name, "field 'studentNameTextView'", TextView.class);
    target.studentIdTextView = Utils.findRequiredViewAsType(source, R.id.student_id, "field 'studentIdTextView'", TextView.class);
    target.studentDobTextView = Utils.findRequiredViewAsType(source, R.id.student_dob, "field 'studentDobTextView'", TextView.class);
    target.officialClassTextView = Utils.findRequiredViewAsType(source, R.id.official_class_value, "field 'officialClassTextView'", TextView.class);
    target.counselorTextView = Utils.findRequiredViewAsType(source, R.id.counselor_value, "field 'counselorTextView'", TextView.class);
    target.gradeLevelTextView = Utils.findRequiredViewAsType(source, R.id.grade_level_value, "field 'gradeLevelTextView'", TextView.class);
    target.mathPLTextView = Utils.findRequiredViewAsType(source, R.id.math_pl_value, "field 'mathPLTextView'", TextView.class);
    target.englishPLTextView = Utils.findRequiredViewAsType(source, R.id.english_pl_value, "field 'englishPLTextView'", TextView.class);
    target.cohortTextView = Utils.findRequiredViewAsType(source, R.id.cohort_value, "field 'cohortTextView'", TextView.class);
    viewStudentCourses = Utils.findRequiredView(source, R.id.student_courses, "method 'clickStudentCourses'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not open two course lists.
    viewStudentCourses.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickStudentCourses();
      }
    });
  }

  @Override
  public void unbind() {
    StudentInfoMainActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views while the activity object lives on; any later use of
    // these fields meets null.
    target.studentSchedule = null;
    target.studentContacts = null;
    target.studentAnecdotals = null;
    target.studentAttendance = null;
    target.studentImage = null;
    target.studentImageHolder = null;
    target.fabMessage = null;
    target.partyHat = null;
    target.confetti = null;
    target.backButton = null;
    target.studentNameTextView = null;
    target.studentIdTextView = null;
    target.studentDobTextView = null;
    target.officialClassTextView = null;
    target.counselorTextView = null;
    target.gradeLevelTextView = null;
    target.mathPLTextView = null;
    target.englishPLTextView = null;
    target.cohortTextView = null;

    // The listener is cleared because it holds a reference back to the activity through target.
    viewStudentCourses.setOnClickListener(null);
    viewStudentCourses = null;
  }
}
