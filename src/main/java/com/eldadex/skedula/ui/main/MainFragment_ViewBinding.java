/*
 * Binds five views of the fragment's layout by id onto MainFragment's fields, and unbind sets them
 * all back to null. One instance binds a single fragment once; a second unbind throws.
 */
package com.eldadex.skedula.ui.main;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.melnykov.fab.FloatingActionButton;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or has the wrong view type, naming the field in the message.
    target.coursesRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_list_rv, "field 'coursesRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container_rv, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.fabMessage = Utils.findRequiredViewAsType(source, R.id.fab_message, "field 'fabMessage'", FloatingActionButton.class);
    target.schoolNameText = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolNameText'", TextView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coursesRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
    target.fabMessage = null;
    target.schoolNameText = null;
  }
}
