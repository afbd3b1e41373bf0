/*
 * Connects AboutActivity's annotated fields and its feedback click handler to views in a layout,
 * and releases them again. The constructor looks up each view by id and fails if one is missing or
 * of the wrong type, then wires the feedback button. unbind nulls every field and removes the
 * button's listener.
 */
package com.eldadex.skedula.ui.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.views.RatingStars;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View aboutBtnFeedbackView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // This form searches the window's decor view, so it must run after the activity has called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.torveTroLogo = Utils.findRequiredViewAsType(source, R.id.torvetro_logo, "field 'torveTroLogo'", ImageView.class);
    target.ioClassroomLogo = Utils.findRequiredViewAsType(source, R.id.ioclassroom_logo, "field 'ioClassroomLogo'", ImageView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", TextView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.schoolTerm = Utils.findRequiredViewAsType(source, R.id.school_term, "field 'schoolTerm'", TextView.class);
    target.ratingStars = Utils.findRequiredViewAsType(source, R.id.about_rating_stars, "field 'ratingStars'", RatingStars.class);
    // The feedback button is bound only as a click target; its view is kept so that unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.about_btn_feedback, "method 'clickFeedbackBtn'");
    aboutBtnFeedbackView = view;
    // The debouncing listener forwards a click to clickFeedbackBtn and ignores rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedbackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target first makes a second unbind throw, so the bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.torveTroLogo = null;
    target.ioClassroomLogo = null;
    target.versionText = null;
    target.userName = null;
    target.userType = null;
    target.userEmail = null;
    target.schoolName = null;
    target.schoolTerm = null;
    target.ratingStars = null;

    aboutBtnFeedbackView.setOnClickListener(null);
    aboutBtnFeedbackView = null;
  }
}
