/*
 * Binds the message-details screen's six views onto the activity's fields by id, then clears them
 * again in unbind. The one-argument constructor searches the whole window. Each lookup uses
 * findRequiredViewAsType, so a missing id or a view of another type throws while the binding is
 * being built, before the activity can use any field.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MessageDetailsActivity_ViewBinding implements Unbinder {
  private MessageDetailsActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs, or the lookups fail.
   */
  public MessageDetailsActivity_ViewBinding(MessageDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailsActivity_ViewBinding(MessageDetailsActivity target, View source) {
    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgPlainText, "field 'msgText'", TextView.class);
    target.msgFrom = Utils.findRequiredViewAsType(source, R.id.msg_from, "field 'msgFrom'", TextView.class);
    target.msgTo = Utils.findRequiredViewAsType(source, R.id.msg_to, "field 'msgTo'", TextView.class);
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msgTitle'", TextView.class);
    target.msgDate = Utils.findRequiredViewAsType(source, R.id.msg_date, "field 'msgDate'", TextView.class);
    target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNav'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MessageDetailsActivity target = this.target;
    // target is cleared on the first unbind, so a second call fails here instead of writing nulls
    // into an activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;
    target.msgFrom = null;
    target.msgTo = null;
    target.msgTitle = null;
    target.msgDate = null;
    target.bottomNav = null;
  }
}
