/*
 * Binds the pager and the tab strip of a GradingHolderActivity and clears them again. The
 * constructor looks up each id under a root view and checks its class. unbind nulls both fields
 * and throws if it is called a second time.
 */
package com.eldadex.skedula.ui.grading;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class GradingHolderActivity_ViewBinding implements Unbinder {
  private GradingHolderActivity target;

  public GradingHolderActivity_ViewBinding(GradingHolderActivity target) {
    // The window's decor view is used as the root, so both ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public GradingHolderActivity_ViewBinding(GradingHolderActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SmartTabLayout.class);
  }

  @Override
  public void unbind() {
    GradingHolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
  }
}
