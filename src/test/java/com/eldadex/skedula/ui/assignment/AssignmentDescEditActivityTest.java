/*
 * Tests the rich-text description editor. It opens with HTML in the 'text' extra; the test selects
 * character ranges and applies bold, italic, underline, strike-through or a colour. The done menu
 * item returns the result as HTML in the same extra, and the expected strings pin the exact markup
 * the editor writes.
 */
package com.eldadex.skedula.ui.assignment;

import static com.eldadex.skedula.ui.assignment.AssignmentTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AssignmentDescEditActivityTest {

    /** Opens the colour picker, picks red and confirms it. */
    private static void pickRed(AssignmentDescEditActivity editor) {
        // Relies on the colour dialog being the latest one shown, with the picker and its select
        // button inside it.
        editor.editColor.performClick();
        Dialog colors = ShadowDialog.getLatestDialog();
        ((ColorPicker) colors.findViewById(R.id.picker)).setColor(Color.RED);
        colors.findViewById(R.id.color_select).performClick();
    }

    @Test
    public void formatsSelectionsAndReturnsTheHtml() {
        AssignmentDescEditActivity editor = open(AssignmentDescEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssignmentDescEditActivity.class)
                        .putExtra("text", "<p>Read the <code>book</code> now or later</p>"));
        // Offsets in 'Read the book now or later': Read is 0–4, the is 5–8, book is 9–13, now is
        // 14–17 and later is 21–26.
        editor.richEditText.setSelection(0, 4);
        editor.editBold.performClick();
        editor.richEditText.setSelection(5, 8);
        editor.editItalic.performClick();
        editor.richEditText.setSelection(9, 13);
        editor.editUnderline.performClick();
        editor.richEditText.setSelection(14, 17);
        editor.editStrike.performClick();
        editor.richEditText.setSelection(21, 26);
        pickRed(editor);

        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The code tag comes back as tt, with the underline inside it.
        assertEquals("<p dir=\"ltr\"><b>Read</b> <i>the</i> <tt><u>book</u></tt> "
                        + "<span style=\"text-decoration:line-through;\">now</span> or <span style=\"color:#FF0000;\">later</span></p>\n",
                shadowOf(editor).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void aSelectionMadeBackwardsIsColoured() {
        AssignmentDescEditActivity editor = open(AssignmentDescEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssignmentDescEditActivity.class).putExtra("text", "<p>Hi there</p>"));
        // Start 8 and end 3 select 'there' (3–8) in 'Hi there' from right to left.
        editor.richEditText.setSelection(8, 3);
        pickRed(editor);

        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertEquals("<p dir=\"ltr\">Hi <span style=\"color:#FF0000;\">there</span></p>\n",
                shadowOf(editor).getResultIntent().getStringExtra("text"));
    }
}
