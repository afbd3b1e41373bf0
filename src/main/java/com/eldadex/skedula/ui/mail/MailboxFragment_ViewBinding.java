/*
 * Connects a MailboxFragment to four views inside a given root view and later releases them. The
 * constructor finds each view by resource id and checks its type, so a missing or wrongly typed
 * view fails when binding rather than on first use; unbind clears the same four fields and can run
 * only once per binding.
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

public class MailboxFragment_ViewBinding implements Unbinder {
  private MailboxFragment target;

  public MailboxFragment_ViewBinding(MailboxFragment target, View source) {
    this.target = target;

    target.mailboxRefresh = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'mailboxRefresh'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noMessagesIndicator = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noMessagesIndicator'", TextView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MailboxFragment target = this.target;
    // A second call finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailboxRefresh = null;
    target.list = null;
    target.noMessagesIndicator = null;
    target.loadingIndicator = null;
  }
}
