package com.eldadex.skedula.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.app.AboutActivity;

/**
 * Asks the user for feedback. Each opening of the home screen is counted; once the app was opened
 * often enough, the wait since the first opening (or the last answer) is over and the user reached
 * a milestone, the home screen asks once (Session.shouldTriggerFeedback). A rating from About gets
 * a suggestion: rate the app in the store, or tell the school team what to improve.
 */
public class FeedbackHandler {

    private final Context context;
    private final Session session;

    public FeedbackHandler(Context context) {
        this.context = context;
        this.session = Session.getSession(context);
    }

    /** Counts one opening of the app; the first one starts the wait before the first prompt. */
    public void countAppOpen() {
        session.incrementAppOpenCount();
        if (!session.hasFeedbackTimestamp()) {
            session.setFeedbackTimestamp();
        }
    }

    /** Asks for feedback; any answer starts the wait and the count again, so it asks once. */
    public void runFeedback() {
        session.clearFeedbackSettings();
        new AlertDialog.Builder(context)
                .setTitle(R.string.feedback_title)
                .setMessage(R.string.feedback_question)
                .setPositiveButton(R.string.feedback_rate, (dialog, which) ->
                        context.startActivity(new Intent(context, AboutActivity.class)))
                .setNeutralButton(R.string.feedback_later, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.feedback_never, (dialog, which) -> session.dontAskFeedbackAgain())
                .create()
                .show();
    }

    /** stars: 1 to 5 (0 when the user gave none). */
    public void showFeedbackSuggestDialog(int stars) {
        boolean likesIt = stars >= 4;
        new AlertDialog.Builder(context)
                .setTitle(R.string.feedback_title)
                .setMessage(likesIt ? R.string.feedback_suggest_rate : R.string.feedback_suggest_mail)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (likesIt) {
                        Utils.urlIntent(context.getString(R.string.feedback_store_url, context.getPackageName()), context);
                    } else {
                        Intent mail = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
                        mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, stars));
                        context.startActivity(mail);
                    }
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
