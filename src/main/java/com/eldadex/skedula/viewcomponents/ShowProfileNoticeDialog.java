package com.eldadex.skedula.viewcomponents;

import android.app.AlertDialog;
import android.content.Context;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;

/**
 * A one-time notice, shown on the first tap on a student: a tap marks, a long press opens the
 * student's profile. Once closed it is not shown again.
 */
public class ShowProfileNoticeDialog extends AlertDialog {

    public ShowProfileNoticeDialog(Context context) {
        super(context);
        setTitle(R.string.profile_notice_title);
        setMessage(context.getString(R.string.profile_notice_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.snackbar_got_it), (dialog, which) -> dismiss());
        setOnDismissListener(dialog -> Session.getSession(context).setProfileDialogSeen(true));
    }
}
