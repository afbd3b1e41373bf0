/*
 * Binds three views of CourseViewerActivity by id and clears them again. The one-argument
 * constructor searches the activity's decor view, and each lookup fails if its view is missing or
 * has the wrong type. unbind nulls the fields and clears the target.
 */
package com.eldadex.skedula.ui.student.courses.courseviewer;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class CourseViewerActivity_ViewBinding implements Unbinder {
  private CourseViewerActivity target;

  public CourseViewerActivity_ViewBinding(CourseViewerActivity target) {
    // The decor view is the root that holds the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public CourseViewerActivity_ViewBinding(CourseViewerActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    CourseViewerActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.list = null;
  }
}
