/*
 * Connects item clicks on the view with id list to the activity's onItemClick, treating that view
 * as an AdapterView. unbind detaches the listener and drops both references, and like the other
 * bindings it can run only once.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class RecipientPickerActivity_ViewBinding implements Unbinder {
  private RecipientPickerActivity target;

  private View listView;

  public RecipientPickerActivity_ViewBinding(RecipientPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecipientPickerActivity_ViewBinding(final RecipientPickerActivity target, View source) {
    this.target = target;

    View view;
    // The view is kept in a field so unbind can remove the click listener from that same view
    // later.
    listView = view = Utils.findRequiredView(source, R.id.list, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Forwards the parent, the clicked view, the position and the row id unchanged, so
        // onItemClick toggles the recipient at that position.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
