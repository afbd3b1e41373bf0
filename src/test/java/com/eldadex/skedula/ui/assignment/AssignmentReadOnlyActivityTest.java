/*
 * Tests the read-only assignment screen, reached by tapping a row's info button in the course's
 * assignments list. The helpers open the screen, wait until its adapter holds the assignment, then
 * settle so its views are laid out. The tests check the shown fields, an edit made through the
 * details screen and saved to the server, and the year of a late-December due date. They also
 * check adding a course with its category, and the error toast for an assignment the server lacks.
 */
package com.eldadex.skedula.ui.assignment;

import static com.eldadex.skedula.ui.assignment.AssignmentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.assignment.readonly.AssignmentClassEditActivity;
import com.eldadex.skedula.ui.assignment.readonly.AssignmentReadOnlyActivity;
import com.eldadex.skedula.ui.classroom.Course;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that all three parts of the read-only view are laid out. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AssignmentReadOnlyActivityTest {

    /**
     * Each test starts signed in as teacher1 at Lincoln High School.
     */
    @Before
    public void setUp() {
        TestSession.signIn();
    }

    /** The read-only screen of the list's second row (Essay: My Summer, A100), once loaded. */
    private static AssignmentReadOnlyActivity openEssay() {
        return openReadOnly(course("ENG9-01", "English 9"), 1);
    }

    /** The read-only screen of a row of the course's assignments list, once loaded. */
    private static AssignmentReadOnlyActivity openReadOnly(Course course, int row) {
        AssignmentsListActivity list = openList(course);
        // Lets the list load and lay out, so the row's view holder exists.
        settle();
        list.assignmentsRecyclerView.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.assignment_info_btn).performClick();
        AssignmentReadOnlyActivity readOnly = open(AssignmentReadOnlyActivity.class, next(list));
        // The screen loads the assignment itself; settle then lays out the rows that show it.
        Wait.until(() -> readOnly.getAdapter().getAssignment() != null);
        settle();
        return readOnly;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAssignmentAndSavesAnEdit() throws Exception {
        AssignmentReadOnlyActivity readOnly = openEssay();
        assertEquals("Essay: My Summer", text(readOnly, R.id.title_txt));
        // Points are shown as a decimal number.
        assertEquals("100.0", text(readOnly, R.id.max_points_txt));
        // Shown from the stored HTML without its tags; trim drops whitespace the rendering adds
        // around it.
        assertEquals("Write 500 words.", text(readOnly, R.id.description_txt).trim());
        assertEquals("English 9", text(readOnly, R.id.class_name));

        shadowOf(readOnly).clickMenuItem(R.id.edit_assign);
        Intent edit = next(readOnly);
        AssignmentDetailsActivity details = open(AssignmentDetailsActivity.class, edit);
        assertEquals("Essay: My Summer", details.title.getText().toString());
        details.title.setText("Essay: My Winter");
        shadowOf(details).clickMenuItem(R.id.action_done);
        Wait.until(details::isFinishing);
        // The details screen's result is handed back by hand, and the read-only screen then shows
        // the new title.
        shadowOf(readOnly).receiveResult(edit, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        settle();
        assertEquals("Essay: My Winter", text(readOnly, R.id.title_txt));

        JsonObject stored = serverGet("/assignments/A100");
        assertEquals("Essay: My Winter", stored.get("title").getAsString());
        // Editing the title leaves the stored due date and HTML description as they were.
        assertEquals("2026-11-10T15:00:00Z", stored.get("dueDate").getAsString());
        assertEquals("<p>Write <b>500</b> words.</p>", stored.get("description").getAsString());
    }

    @Test
    public void aDueDateInTheYearsLastWeekKeepsItsYear() {
        // Row 0 of Biology's list is Unit Test 1, due 12/30/2026.
        AssignmentReadOnlyActivity unitTest = openReadOnly(course("SCI9-03", "Biology"), 0);
        assertEquals("Unit Test 1", text(unitTest, R.id.title_txt));
        // A date in the last days of December must not be shown with the next year.
        assertTrue(text(unitTest, R.id.due_date_txt).contains("12/30/2026"));
    }

    @Test
    public void addsACourseWithItsCategory() throws Exception {
        AssignmentReadOnlyActivity readOnly = openEssay();
        readOnly.findViewById(R.id.addCourse).performClick();
        Intent choose = next(readOnly);
        AssignmentClassEditActivity classEdit = open(AssignmentClassEditActivity.class, choose);
        RecyclerView courses = classEdit.findViewById(R.id.class_edit_recycler);
        // Waits for all four courses to be listed; settle lays out their rows.
        Wait.until(() -> courses.getAdapter().getItemCount() == 4);
        settle();
        android.view.View biology = courses.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Biology", ((TextView) biology.findViewById(R.id.txt)).getText().toString());
        biology.performClick();
        // Tapping Biology asks for its grading category, and Test is chosen.
        pick(classEdit, next(classEdit), GradingCategoryPickerActivity.class, "Test");
        shadowOf(classEdit).clickMenuItem(R.id.action_done);
        shadowOf(readOnly).receiveResult(choose, shadowOf(classEdit).getResultCode(), shadowOf(classEdit).getResultIntent());
        // The saved toast appears once the read-only screen has stored the change.
        Wait.until(() -> readOnly.getString(R.string.msg_assign_saved).equals(ShadowToast.getTextOfLatestToast()));

        // English 9 keeps Homework and Biology is added with Test; acid values are removed before
        // comparing.
        assertEquals("[{\"courseId\":\"ENG9-01\",\"category\":\"Homework\",\"title\":\"English 9\",\"isFullyMarked\":false},"
                        + "{\"courseId\":\"SCI9-03\",\"category\":\"Test\",\"title\":\"Biology\",\"isFullyMarked\":false}]",
                serverGet("/assignments/A100").get("courses").toString().replaceAll(",\"acid\":\\d+", ""));
    }

    @Test
    public void aMissingAssignmentIsReported() {
        Intent intent = new Intent().putExtra("course", course("ENG9-01", "English 9")).putExtra("assignmentId", "A999");
        AssignmentReadOnlyActivity readOnly = open(AssignmentReadOnlyActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), AssignmentReadOnlyActivity.class));
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was an error communicating with the server.", ShadowToast.getTextOfLatestToast());
    }
}
