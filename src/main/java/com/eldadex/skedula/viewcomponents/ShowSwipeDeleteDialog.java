package com.eldadex.skedula.viewcomponents;

import android.app.AlertDialog;
import android.content.Context;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;

/**
 * The one-time hint that a row is deleted by swiping it. Its callers show it while
 * Session.profileDialogSeen() is false; showing it marks it seen.
 */
public class ShowSwipeDeleteDialog {

    private final Context context;

    public ShowSwipeDeleteDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.swipe_delete_title)
                .setMessage(R.string.swipe_delete_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        Session.getSession(context).setProfileDialogSeen(true);
    }
}
