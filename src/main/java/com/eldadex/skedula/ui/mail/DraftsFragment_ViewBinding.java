/*
 * Fills DraftsFragment's four @BindView fields from an inflated layout and clears them again on
 * unbind, which may run only once.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class DraftsFragment_ViewBinding implements Unbinder {
  private DraftsFragment target;

  public DraftsFragment_ViewBinding(DraftsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noMessageIndicator = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noMessageIndicator'", TextView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DraftsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the IllegalStateException above.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.list = null;
    target.noMessageIndicator = null;
    target.loadingIndicator = null;
  }
}
