/*
 * Checks bulk grading of an assignment. The list's bulk action starts the grading screen for a
 * result, one mark is chosen and done is pressed. The result is then handed back to the list by
 * hand. Every row must show A+, and the server must store 100 percent for each of the four
 * students.
 */
package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.openGrading;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.storedGrade;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static com.eldadex.skedula.ui.grading.GradingTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Grading every student of the course at once. */
@RunWith(AppTestRunner.class)
public class BulkGradeTest {

    @Test
    public void oneMarkForEveryStudentShowsOnEveryRow() {
        TestSession.signIn();
        GradingHolderActivity holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        StaggeredGridView list = shown(holder, MobileGradeFragment.class).staggeredGridView;

        // The bulk action starts the grading screen for a result. The intent is captured so the
        // result can be matched back.
        shadowOf(holder).clickMenuItem(R.id.action_bulk);
        Intent started = shadowOf(holder).getNextStartedActivityForResult().intent;
        AssignmentGradeActivity bulk = openGrading(started);
        // topLeft picks A+, which the server later stores as 100 percent.
        bulk.topLeft.performClick();
        shadowOf(bulk).clickMenuItem(R.id.action_done);
        // Waits until the screen is finishing, so its result code and data are set before they are
        // handed back.
        until(bulk::isFinishing);
        shadowOf(holder).receiveResult(started, shadowOf(bulk).getResultCode(), shadowOf(bulk).getResultIntent());

        // Maya and Noah are polled until the list refreshes, after which Liam and Sofia are
        // checked directly.
        until(() -> "A+".equals(text(list, "Maya", R.id.grade)) && "A+".equals(text(list, "Noah", R.id.grade)));
        for (String name : new String[]{"Liam", "Sofia"}) assertEquals("A+", text(list, name, R.id.grade));
        for (String id : new String[]{"1001", "1002", "1003", "1004"}) {
            assertEquals(100, storedGrade("ENG9-01", "A100", id).get("percentageEarned").getAsInt());
        }
    }
}
