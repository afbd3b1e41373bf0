/*
 * Binds ComposeActivity's views through ButterKnife. The constructor finds each required view by
 * id, casts it, and assigns it to the activity's field. It also attaches a debounced click handler
 * to the recipient layout that forwards to startRecipientPicker. unbind reverses this by nulling
 * every field and detaching that click listener, and it may run only once per binding.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onegravity.rteditor.RTEditText;

public class ComposeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ComposeActivity target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View recipientLayoutView;

    /**
     * Uses the window's decor view as the root for lookups, so the content view must already be
     * set.
     */
    public ComposeActivity_ViewBinding(ComposeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView call throws IllegalStateException if the id is missing from source,
     * naming the field in the message, so a layout without any of these ids fails at bind time
     * rather than later.
     */
    public ComposeActivity_ViewBinding(final ComposeActivity target, View source) {
        this.target = target;

        target.composeAddBtn = Utils.findRequiredViewAsType(source, R.id.compose_add_btn, "field 'composeAddBtn'", ImageView.class);
        target.richEditor = Utils.findRequiredViewAsType(source, R.id.rich_editor, "field 'richEditor'", RTEditText.class);
        target.htmlEditor = Utils.findRequiredViewAsType(source, R.id.html_editor, "field 'htmlEditor'", EditText.class);
        target.webPreview = Utils.findRequiredViewAsType(source, R.id.web_preview, "field 'webPreview'", WebView.class);
        target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_container, "field 'toolbarContainer'", ViewGroup.class);
        target.recipientText = Utils.findRequiredViewAsType(source, R.id.compose_recipient_text, "field 'recipientText'", TextView.class);
        target.subjectEditText = Utils.findRequiredViewAsType(source, R.id.subject_edittext, "field 'subjectEditText'", EditText.class);
        // One lookup serves both the recipientField field and the click binding, hence the
        // combined description.
        View view = Utils.findRequiredView(source, R.id.recipient_layout, "field 'recipientField' and method 'startRecipientPicker'");
        target.recipientField = Utils.castView(view, R.id.recipient_layout, "field 'recipientField'", RelativeLayout.class);
        recipientLayoutView = view;
        // The debouncing listener ignores extra clicks that arrive before the first one is
        // processed, so a double tap opens the recipient picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.startRecipientPicker(clicked);
            }
        });
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNavigationView'", BottomNavigationView.class);
        target.sendPending = Utils.findRequiredViewAsType(source, R.id.send_pending, "field 'sendPending'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ComposeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.composeAddBtn = null;
        target.richEditor = null;
        target.htmlEditor = null;
        target.webPreview = null;
        target.toolbarContainer = null;
        target.recipientText = null;
        target.subjectEditText = null;
        target.recipientField = null;
        target.bottomNavigationView = null;
        target.sendPending = null;

        recipientLayoutView.setOnClickListener(null);
        recipientLayoutView = null;
    }
}
