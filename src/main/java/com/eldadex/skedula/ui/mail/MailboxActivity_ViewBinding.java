/*
 * Connects MailboxActivity's bound view fields to views in a layout, wires the fab's clicks to
 * onFabClick, and clears all of them again in unbind. The constructor looks each view up by id in
 * the given source, failing when a required view is absent. It keeps the fab view so that unbind
 * can remove the click listener it set.
 */
package com.eldadex.skedula.ui.mail;

import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MailboxActivity_ViewBinding implements Unbinder {
    private MailboxActivity target;

    private View fabView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set,
     * as onCreate does before binding.
     */
    public MailboxActivity_ViewBinding(MailboxActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MailboxActivity_ViewBinding(MailboxActivity target, View source) {
        this.target = target;

        // A required lookup throws when the id is missing or the view has another type; the text
        // names the field for that error.
        target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
        target.tabs = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'tabs'", TabWidget.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a fast
        // double tap reaches onFabClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFabClick(clicked);
            }
        });
        target.newMessageFab = Utils.findRequiredViewAsType(source, R.id.new_message_fab, "field 'newMessageFab'", FloatingActionButton.class);
        target.massMessageFab = Utils.findRequiredViewAsType(source, R.id.mass_message_fab, "field 'massMessageFab'", FloatingActionButton.class);
        target.newMessageText = Utils.findRequiredViewAsType(source, R.id.new_message_text, "field 'newMessageText'", TextView.class);
        target.massMessageText = Utils.findRequiredViewAsType(source, R.id.mass_message_text, "field 'massMessageText'", TextView.class);
    }

    @Override
    public void unbind() {
        MailboxActivity target = this.target;
        // A second unbind fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabhost = null;
        target.tabs = null;
        target.fab = null;
        target.newMessageFab = null;
        target.massMessageFab = null;
        target.newMessageText = null;
        target.massMessageText = null;

        // Removes the listener so the fab no longer refers back to this binding and its activity.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
