/*
 * Connects MessageActivity's refresh layout, spinner, list and no-results text to views by
 * resource id, and clears them on unbind, which may run only once. The four ids are the same ones
 * MailboxFragment_ViewBinding looks up, and MessageActivity inflates fragment_mailbox to supply
 * them.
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

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * Searches from the window's decor view, so setContentView must come first, as MessageActivity
   * does before ButterKnife.bind.
   */
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noResultsText = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noResultsText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
    target.noResultsText = null;
  }
}
