/*
 * Tests grading one student from an assignment's grading list. Tapping a row starts the grading
 * screen for a result. Each test fills it in and presses done or delete, then either hands the
 * result back to the list or reads the stored grade directly. A one-time notice blocks the first
 * tap unless the session marks it as seen, so the later tests set that flag. Stored grades are
 * looked up by course, assignment and student id.
 */
package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.openGrading;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.storedGrade;
import static com.eldadex.skedula.ui.grading.GradingTesting.student;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static com.eldadex.skedula.ui.grading.GradingTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Grading one student from the grading list: saving a grade and deleting it. */
@RunWith(AppTestRunner.class)
public class GradeStudentTest {

    /**
     * Set before each test to the English 9 list for assignment A100.
     */
    private GradingHolderActivity holder;
    private StaggeredGridView list;

    @Before
    public void openList() {
        TestSession.signIn();
        holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        list = shown(holder, MobileGradeFragment.class).staggeredGridView;
    }

    /** Taps the student and opens the grading screen that the tap starts. */
    private AssignmentGradeActivity grade(String firstName) {
        // The tap starts the grading screen for a result. The started intent is taken from the
        // holder, and the screen is built from it.
        student(list, firstName).performClick();
        return openGrading(shadowOf(holder).getNextStartedActivityForResult().intent);
    }

    /** Hands the grading screen's answer back to the list, as the system does once it finishes. */
    private void answer(AssignmentGradeActivity grading, Intent started) {
        // Waits until the screen is finishing, so its result is final before it is handed back.
        until(grading::isFinishing);
        shadowOf(holder).receiveResult(started, shadowOf(grading).getResultCode(), shadowOf(grading).getResultIntent());
    }

    @Test
    public void aQuickGradeWithCurveAndCommentIsSavedAndShownInTheList() {
        // The first tap on a student only shows the one-time notice.
        student(list, "Noah").performClick();
        // That tap started no activity.
        assertNull(shadowOf(holder).getNextStartedActivityForResult());
        // Dismissing the notice and settling lets the next tap open grading.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        GradingTesting.settle();
        AssignmentGradeActivity grading = grade("Noah");
        // Kept so the result can be matched to this request when it is handed back.
        Intent started = grading.getIntent();

        // topLeft picks A+. A seek-bar progress of 23 is expected to be stored as a curve of -2
        // with a percentage of 98.
        grading.topLeft.performClick();
        grading.curveSeekBar.setProgress(23);
        grading.commentField.setText("Well done");
        shadowOf(grading).clickMenuItem(R.id.action_done);
        answer(grading, started);

        until(() -> "A+".equals(text(list, "Noah", R.id.grade)));
        JsonObject saved = storedGrade("ENG9-01", "A100", "1004");
        assertEquals("A+", saved.get("mark").getAsString());
        assertEquals(-2, saved.get("curve").getAsInt());
        assertEquals("Well done", saved.get("comment").getAsString());
        assertEquals(98, saved.get("percentageEarned").getAsInt());
    }

    @Test
    public void theFirstTypedGradeIsKeptAndSaved() {
        // Marks the notice as seen, so the first tap opens grading directly.
        Session.getSession(RuntimeEnvironment.getApplication()).setProfileDialogSeen(true);
        AssignmentGradeActivity grading = grade("Noah");
        // No result is handed back here. The test only checks what done stored on the server.
        grading.gradeEnter.setText("85");
        shadowOf(grading).clickMenuItem(R.id.action_done);
        until(grading::isFinishing);
        assertEquals("85", storedGrade("ENG9-01", "A100", "1004").get("mark").getAsString());
    }

    @Test
    public void pointsAboveTheMaximumAreSavedOnlyOnceConfirmed() {
        Session.getSession(RuntimeEnvironment.getApplication()).setProfileDialogSeen(true);
        AssignmentGradeActivity grading = grade("Noah");
        // Each setText mimics one more keystroke, growing the entry to 120.
        for (String typed : new String[]{"", "1", "12", "120"}) grading.gradeEnter.setText(typed);
        shadowOf(grading).clickMenuItem(R.id.action_done);

        // Done raises a confirmation instead of saving. The screen stays open and nothing is
        // stored until OK is pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertFalse(grading.isFinishing());
        assertNull(storedGrade("ENG9-01", "A100", "1004"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(grading::isFinishing);
        assertEquals("120", storedGrade("ENG9-01", "A100", "1004").get("mark").getAsString());
    }

    @Test
    public void aDeletedGradeLeavesTheMarkBlank() {
        Session.getSession(RuntimeEnvironment.getApplication()).setProfileDialogSeen(true);
        AssignmentGradeActivity grading = grade("Maya");
        Intent started = grading.getIntent();
        // The average loads separately, so the test waits for its spinner to hide before reading
        // 92.0.
        until(() -> grading.studentAverageProgressbar.getVisibility() == android.view.View.GONE);
        assertEquals("Average: 92.0", grading.studentAverageTextView.getText().toString());
        // Delete asks for confirmation. Once confirmed, Maya's row blanks and her stored grade is
        // gone, while Sofia's 85 shows that only one row changed.
        shadowOf(grading).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(grading, started);

        until(() -> text(list, "Maya", R.id.grade).isEmpty());
        assertNull(storedGrade("ENG9-01", "A100", "1001"));
        assertEquals("85", text(list, "Sofia", R.id.grade));
    }
}
