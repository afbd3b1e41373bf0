/*
 * Connects the description editor activity's fields to the views in its layout, then clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so the
 * activity's content view must already be set. The two-argument constructor looks up each id under
 * the given root and casts it to the field's type, so a missing or wrongly typed view fails during
 * binding rather than on first use. unbind must come after binding, and only once, because a
 * second call throws.
 */
package com.eldadex.skedula.ui.assignment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.commonsware.cwac.richedit.RichEditText;

public class AssignmentDescEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private AssignmentDescEditActivity target;

  public AssignmentDescEditActivity_ViewBinding(AssignmentDescEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentDescEditActivity_ViewBinding(AssignmentDescEditActivity target, View source) {
    this.target = target;

    target.richEditText = Utils.findRequiredViewAsType(source, R.id.editor, "field 'richEditText'", RichEditText.class);
    target.editColor = Utils.findRequiredViewAsType(source, R.id.edit_color, "field 'editColor'", ImageView.class);
    target.editEdit = Utils.findRequiredViewAsType(source, R.id.edit_edit, "field 'editEdit'", ImageView.class);
    target.editViewHtml = Utils.findRequiredViewAsType(source, R.id.edit_view_html, "field 'editViewHtml'", ImageView.class);
    target.editViewFinal = Utils.findRequiredViewAsType(source, R.id.edit_view_final, "field 'editViewFinal'", ImageView.class);
    target.editMinus = Utils.findRequiredViewAsType(source, R.id.edit_minus, "field 'editMinus'", ImageView.class);
    target.editPlus = Utils.findRequiredViewAsType(source, R.id.edit_plus, "field 'editPlus'", ImageView.class);
    target.editBold = Utils.findRequiredViewAsType(source, R.id.edit_bold, "field 'editBold'", TextView.class);
    target.editItalic = Utils.findRequiredViewAsType(source, R.id.edit_italic, "field 'editItalic'", TextView.class);
    target.editUnderline = Utils.findRequiredViewAsType(source, R.id.edit_underline, "field 'editUnderline'", TextView.class);
    target.editStrike = Utils.findRequiredViewAsType(source, R.id.edit_strike, "field 'editStrike'", TextView.class);
    // The view with id web_html is bound as a RichEditText, while web_preview on the next line is
    // bound as a WebView, so the layout must use those exact types for the casts to succeed.
    target.webHtml = Utils.findRequiredViewAsType(source, R.id.web_html, "field 'webHtml'", RichEditText.class);
    target.webPreview = Utils.findRequiredViewAsType(source, R.id.web_preview, "field 'webPreview'", WebView.class);
  }

  @Override
  public void unbind() {
    AssignmentDescEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This reference is cleared before the fields, so any later call finds null and throws instead
    // of quietly doing nothing.
    this.target = null;

    target.richEditText = null;
    target.editColor = null;
    target.editEdit = null;
    target.editViewHtml = null;
    target.editViewFinal = null;
    target.editMinus = null;
    target.editPlus = null;
    target.editBold = null;
    target.editItalic = null;
    target.editUnderline = null;
    target.editStrike = null;
    target.webHtml = null;
    target.webPreview = null;
  }
}
