/*
 * Fills the five view fields of a gradebook student row holder from that row's root view, and
 * unbind sets them to null again. Each lookup throws if its id is missing or the view has the
 * wrong type. unbind runs once, and a second call throws IllegalStateException.
 */
package com.eldadex.skedula.ui.gradebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GradebookStudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GradebookStudentAdapter.ViewHolder target;

  @UiThread
  public GradebookStudentAdapter$ViewHolder_ViewBinding(GradebookStudentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.studentImage = Utils.findRequiredViewAsType(source, R.id.image_gradebook_student, "field 'studentImage'", CircleImageView.class);
    target.student = Utils.findRequiredViewAsType(source, R.id.text_gradebook_student, "field 'student'", TextView.class);
    target.studentTab = Utils.findRequiredViewAsType(source, R.id.image_gradebook_studentTab, "field 'studentTab'", ImageView.class);
    target.studentAverage = Utils.findRequiredViewAsType(source, R.id.text_gradebook_student_avg, "field 'studentAverage'", TextView.class);
    target.studentMp = Utils.findRequiredViewAsType(source, R.id.text_gradebook_student_mp, "field 'studentMp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GradebookStudentAdapter.ViewHolder target = this.target;
    // A target of null means unbind already ran, which makes a double unbind an error rather than
    // a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.studentImage = null;
    target.student = null;
    target.studentTab = null;
    target.studentAverage = null;
    target.studentMp = null;
  }
}
