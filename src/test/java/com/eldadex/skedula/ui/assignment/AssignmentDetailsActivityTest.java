package com.eldadex.skedula.ui.assignment;

import static com.eldadex.skedula.ui.assignment.AssignmentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.eldadex.skedula.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AssignmentDetailsActivityTest {

    /**
     * Each test starts signed in at Lincoln High School, term T1.
     */
    @Before
    public void setUp() {
        TestSession.signIn();
    }

    @Test
    public void createsAnAssignmentThatThenShowsInTheList() throws Exception {
        AssignmentsListActivity list = openList(course("ENG9-01", "English 9"));
        list.fab.performClick();
        // The intent the add button started is kept, because the details screen's result is later
        // delivered to the list against it.
        Intent create = next(list);
        AssignmentDetailsActivity details = open(AssignmentDetailsActivity.class, create);
        details.title.setText("Poetry Journal");
        details.maxPoints.setText("40");

        details.assignDueDateHolder.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 11 is December and the field shows 12/24/2026.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> details.assignDueDate.getText().toString().equals("12/24/2026"));

        details.editEdit.performClick();
        Intent describe = next(details);
        // The editor itself is not opened; its result is delivered straight to the details screen.
        shadowOf(details).receiveResult(describe, Activity.RESULT_OK, new Intent().putExtra("text", "<p>Read <b>three</b> poems</p>"));

        // Courses: the full list screen, its add button and the class picker
        details.classAdd.performClick();
        Intent coursesIntent = next(details);
        AssignmentCoursesListActivity courses = open(AssignmentCoursesListActivity.class, coursesIntent);
        courses.floatingActionButton.performClick();
        pick(courses, next(courses), AssignmentClassPickerActivity.class, "Biology");
        // Position 1 is Biology, added after English 9; the wait lets its grading category names
        // load before leaving.
        AssignmentCourse added = (AssignmentCourse) courses.assignCourseAdapter.getItem(1);
        Wait.until(() -> !added.getGradingCategoryNames(2).isEmpty());
        courses.onBackPressed();
        // The courses screen's back press sets its result, which is handed to the details screen
        // by hand.
        shadowOf(details).receiveResult(coursesIntent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        assertEquals(2, details.classList.getAdapter().getCount());

        details.categoryHolder.performClick();
        pick(details, next(details), GradingCategoryPickerActivity.class, "Quiz");
        assertEquals("Quiz", details.category.getText().toString());

        shadowOf(details).clickMenuItem(R.id.action_done);
        Wait.until(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // The new assignment makes three items and is listed first.
        Wait.until(() -> list.adapterRV.getItemCount() == 3);
        assertEquals("Poetry Journal", list.adapterRV.getItem(0).getTitle());

        // The assignment is stored under SCI9-03 too, as the third there, with markingPeriod 2.
        JsonObject stored = serverGet("/courses/SCI9-03/assignments").getAsJsonArray("assignments").get(2).getAsJsonObject();
        assertEquals("Poetry Journal", stored.get("title").getAsString());
        assertEquals(40, stored.get("pointsPossible").getAsInt());
        assertEquals(2, stored.get("markingPeriod").getAsInt());
        assertTrue(stored.get("dueDate").getAsString().startsWith("2026-12-24T"));
        assertEquals("<p>Read <b>three</b> poems</p>", stored.get("description").getAsString());
        // acid values are removed before comparing, so only course, category, title and marking
        // state are checked.
        assertEquals("[{\"courseId\":\"ENG9-01\",\"category\":\"Quiz\",\"title\":\"English 9\",\"isFullyMarked\":false},"
                + "{\"courseId\":\"SCI9-03\",\"category\":\"Quiz\",\"title\":\"Biology\",\"isFullyMarked\":false}]",
                stored.get("courses").toString().replaceAll(",\"acid\":\\d+", ""));
    }

    @Test
    public void leavingWithoutSavingCreatesNothing() throws Exception {
        AssignmentsListActivity list = openList(course("ENG9-01", "English 9"));
        list.fab.performClick();
        Intent create = next(list);
        AssignmentDetailsActivity details = open(AssignmentDetailsActivity.class, create);
        details.title.setText("Never saved");
        // Going back without done cancels: the list shows the cancel toast and ENG9-01 keeps its
        // two assignments.
        details.onBackPressed();
        shadowOf(list).receiveResult(create, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());

        assertEquals(list.getString(R.string.assign_creation_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverGet("/courses/ENG9-01/assignments").getAsJsonArray("assignments").size());
    }

    @Test
    public void aWeightOrExtraCreditThatIsNoNumberIsMarkedAndNotSaved() throws Exception {
        AssignmentsListActivity list = openList(course("ENG9-01", "English 9"));
        list.fab.performClick();
        AssignmentDetailsActivity details = open(AssignmentDetailsActivity.class, next(list));
        details.title.setText("Essay");
        details.maxPoints.setText("10");
        details.category.setText("Quiz");
        // A lone '.' is no number, so saving marks the field and the screen stays open.
        details.weight.setText(".");
        shadowOf(details).clickMenuItem(R.id.action_done);
        assertEquals(details.getString(R.string.assign_required), details.weight.getError());

        details.weight.setText("2");
        details.extraSwitch.setChecked(true);
        // The same holds for extra credit once its switch is on.
        details.extraCredNum.setText("-");
        shadowOf(details).clickMenuItem(R.id.action_done);
        assertEquals(details.getString(R.string.assign_required), details.extraCredNum.getError());
        assertFalse(details.isFinishing());

        details.extraCredNum.setText("5");
        shadowOf(details).clickMenuItem(R.id.action_done);
        Wait.until(details::isFinishing);
        // With both fields holding numbers, the save goes through and ENG9-01 has a third
        // assignment.
        assertEquals(3, serverGet("/courses/ENG9-01/assignments").getAsJsonArray("assignments").size());
    }

    @Test
    public void unlinkingASharedAssignmentGivesThisCourseItsOwn() throws Exception {
        // A201 is read from the server and passed with code 2, opening it for editing from
        // MATH9-02.
        Assignment shared = new Gson().fromJson(serverGet("/assignments/A201"), Assignment.class);
        AssignmentDetailsActivity details = open(AssignmentDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AssignmentDetailsActivity.class).putExtra("course", course("MATH9-02", "Algebra I"))
                .putExtra("assignment", shared).putExtra("assignmentId", "A201").putExtra("code", 2));
        details.title.setText("Unit Test 1 (retake)");
        shadowOf(details).clickMenuItem(R.id.action_done);
        // Saving a shared assignment shows the sheet tagged 'save'; settle lets it attach before
        // its view is used.
        settle();
        SaveButtomSheetFragment sheet = (SaveButtomSheetFragment) details.getSupportFragmentManager().findFragmentByTag("save");
        sheet.getView().findViewById(R.id.unlink_btn).performClick();
        Wait.until(details::isFinishing);

        // The result carries a new assignment holding only MATH9-02 and the new title, while A201
        // keeps its title and only SCI9-03.
        Assignment unlinked = shadowOf(details).getResultIntent().getParcelableExtra("assignment");
        JsonObject own = serverGet("/assignments/" + unlinked.getAssignmentId());
        assertEquals("Unit Test 1 (retake)", own.get("title").getAsString());
        assertEquals("MATH9-02", own.getAsJsonArray("courses").get(0).getAsJsonObject().get("courseId").getAsString());
        assertEquals(1, own.getAsJsonArray("courses").size());
        JsonObject rest = serverGet("/assignments/A201");
        assertEquals("Unit Test 1", rest.get("title").getAsString());
        assertEquals("SCI9-03", rest.getAsJsonArray("courses").get(0).getAsJsonObject().get("courseId").getAsString());
        assertEquals(1, rest.getAsJsonArray("courses").size());
    }

    @Test
    public void theClassPickerRecreatedBeforeItsListLoadedFetchesItAgain() {
        // The property is restored in finally, so only the first build's load targets localhost
        // port 1 and gets no list.
        String server = System.getProperty("skedula.server");
        System.setProperty("skedula.server", "https://localhost:1/");
        ActivityController<AssignmentClassPickerActivity> picker;
        try {
            picker = Robolectric.buildActivity(AssignmentClassPickerActivity.class, new Intent()).setup();
        } finally {
            System.setProperty("skedula.server", server);
        }
        // After recreate, the picker must fetch again from the restored server and show Biology.
        picker.recreate();
        android.widget.AdapterView<?> grid = picker.get().findViewById(R.id.main_list);
        Wait.until(() -> indexOf(grid, "Biology") >= 0);
    }
}
