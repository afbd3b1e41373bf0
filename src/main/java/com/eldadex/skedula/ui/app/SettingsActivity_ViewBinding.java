/*
 * Generated ButterKnife binding for SettingsActivity. It looks up five views by id, assigns them
 * to the activity's fields, and attaches a change listener to the biometric checkbox that forwards
 * each new checked state to changeFingerprint. unbind nulls the fields, removes that listener and
 * drops the target, so it can run only once.
 */
package com.eldadex.skedula.ui.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Holds the biometric checkbox so that unbind can remove the listener set on it.
   */
  private View view7f0900e5;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups throw if an id is missing or the view has another type. The listener is attached here,
   * so any setChecked after binding, including the restore in onCreate, already reaches
   * changeFingerprint.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.settingsMobileAttend = Utils.findRequiredViewAsType(source, R.id.settings_mobile_attend, "field 'settingsMobileAttend'", CheckBox.class);
    target.settingsMobileGrade = Utils.findRequiredViewAsType(source, R.id.settings_mobile_grade, "field 'settingsMobileGrade'", CheckBox.class);
    target.settingsUnsupportedView = Utils.findRequiredViewAsType(source, R.id.settings_unsupported_view, "field 'settingsUnsupportedView'", LinearLayout.class);
    target.deviceYearText = Utils.findRequiredViewAsType(source, R.id.device_year_text, "field 'deviceYearText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_settings_ChangeFingerprint, "field 'checkChangeSecureMode' and method 'changeFingerprint'");
    target.checkChangeSecureMode = Utils.castView(view, R.id.check_settings_ChangeFingerprint, "field 'checkChangeSecureMode'", CheckBox.class);
    view7f0900e5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.changeFingerprint(checked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsMobileAttend = null;
    target.settingsMobileGrade = null;
    target.settingsUnsupportedView = null;
    target.deviceYearText = null;
    target.checkChangeSecureMode = null;

    ((CompoundButton) view7f0900e5).setOnCheckedChangeListener(null);
    view7f0900e5 = null;
  }
}
