/*
 * Drives the grading holder activity from its list fragment to the seating-chart fragment through
 * the list's floating button, then checks the chart's seat cells against grades stored on the
 * server. Each test signs in first, opens an assignment through the GradingTesting helpers, and
 * waits on the chart view's children, because the cells are added only after the chart loads. One
 * test seats every student in the attendance seat editor before the chart button appears. Another
 * changes the seating on the server and reloads the chart through its bulk-edit hook.
 */
package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.api;
import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.badge;
import static com.eldadex.skedula.ui.grading.GradingTesting.color;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.start;
import static com.eldadex.skedula.ui.grading.GradingTesting.student;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static com.eldadex.skedula.ui.grading.GradingTesting.until;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.openSeatEditor;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.seatEditorDone;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.seatFirstUnseated;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.unseated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.attendance.AttendanceEditCourseFragment;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Grading from the seating chart, and switching between the chart and the list. */
@RunWith(AppTestRunner.class)
public class SeatingChartGradingTest {

    /** Taps the list's chart button, shown once every student has a seat; the chart once shown. */
    private static SeatingChartGradeFragment chartButton(GradingHolderActivity holder) {
        // shown waits until the list's loading view is gone, so fabView belongs to a list that has
        // its data.
        MobileGradeFragment list = shown(holder, MobileGradeFragment.class);
        // The button turns visible only once every student has a seat, so until keeps idling the
        // looper with the clock moving instead of checking once.
        until(() -> list.fabView.getVisibility() == View.VISIBLE);
        list.fabView.performClick();
        // The click swaps the holder's fragment, and shown waits again, this time for the chart's
        // own loading view to hide.
        return shown(holder, SeatingChartGradeFragment.class);
    }

    @Test
    public void theChartShowsTheMarksInTheSeatsAndGradesTheTappedStudent() {
        TestSession.signIn();
        GradingHolderActivity holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        SeatingChartGradeFragment chart = chartButton(holder);
        // Until this cell exists, the lookups below could get null from student and throw on
        // findViewById.
        until(() -> student(chart.seatingChartView, "Noah") != null);

        assertEquals("92", text(chart.seatingChartView, "Maya", R.id.attendance));
        assertEquals("78", text(chart.seatingChartView, "Liam", R.id.attendance));
        // A student with no grade shows an empty text after trimming, not a placeholder.
        assertEquals("", text(chart.seatingChartView, "Noah", R.id.attendance));
        // Tapping a seat's image starts AssignmentGradeActivity for a result, with that student's
        // StudentAssignmentGrade in the student_assignment extra.
        student(chart.seatingChartView, "Sofia").findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult grading = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(AssignmentGradeActivity.class.getName(), grading.intent.getComponent().getClassName());
        StudentAssignmentGrade sofia = grading.intent.getParcelableExtra("student_assignment");
        assertEquals("1003", sofia.getStudentId());

        // The chart's button leads back to the list, and chartButton returns to the chart; after
        // that the session holds the seating view as the course's attendance preference.
        chart.fabView.performClick();
        chartButton(holder);
        assertEquals(Session.SEAT_CHART_PREF.seating, Session.getSession(holder).getAttendPref("ENG9-01"));
    }

    @Test
    public void theListsEditButtonSeatsBiologyThenItsChartButtonShowsTheSeats() {
        TestSession.signIn();
        // Stores one grade record before the screen opens, so a badge has a mark to colour; the
        // record travels URL-encoded in the query string.
        api("POST", "courses/SCI9-03/assignments/A300?gradeRecords=%5B%7B%22studentId%22%3A%221001%22%2C%22mark%22%3A%22B%22%7D%5D");
        ActivityController<GradingHolderActivity> holder = start(course("SCI9-03", "Biology"), assignment("A300"));
        MobileGradeFragment list = shown(holder.get(), MobileGradeFragment.class);
        // Biology starts with unseated students, so the list hides its chart button.
        assertEquals(View.GONE, list.fabView.getVisibility());
        // The list's other button opens the attendance seat editor inside the same holder.
        AttendanceEditCourseFragment editor = openSeatEditor(holder.get(), list.fab);
        while (unseated(editor) > 0) seatFirstUnseated(editor);
        // The editor's result goes back to the holder; with every seat filled, chartButton below
        // finds the button visible.
        assertEquals(Activity.RESULT_OK, seatEditorDone(editor, holder.get(), false));

        SeatingChartGradeFragment chart = chartButton(holder.get());
        // Waits for two students seated in the editor to show up as cells.
        until(() -> student(chart.seatingChartView, "Emma") != null && student(chart.seatingChartView, "Lucas") != null);
        // a B is 25.5 of the 30 points: 85 %, the green level
        assertEquals(color(R.color.grade_output_green), badge(chart.seatingChartView, "Maya", R.id.attendance));
    }

    @Test
    public void aStudentUnseatedElsewhereLeavesTheChartAndTheOthersKeepTheirSeatsOnReload() {
        TestSession.signIn();
        SeatingChartGradeFragment chart = chartButton(open(course("ENG9-01", "English 9"), assignment("A100")));
        until(() -> student(chart.seatingChartView, "Noah") != null);
        // Noah (1004) loses his seat
        api("PUT", "courses/ENG9-01/seatingchart?students=%5B%7B%22studentId%22%3A%221001%22%2C%22x%22%3A1%2C%22y%22%3A1%7D"
                + "%2C%7B%22studentId%22%3A%221002%22%2C%22x%22%3A2%2C%22y%22%3A1%7D%5D");
        // OnBulkEdit reloads the chart from the server, which picks up the seating written by the
        // PUT above.
        chart.OnBulkEdit();
        // Both conditions are needed, because the old cells can still be on screen while the
        // reload is running.
        until(() -> chart.loading.getVisibility() == View.GONE && student(chart.seatingChartView, "Noah") == null);
        // The two students who stay seated keep different x positions after the reload.
        assertNotEquals(student(chart.seatingChartView, "Maya").getLeft(), student(chart.seatingChartView, "Liam").getLeft());
    }
}
