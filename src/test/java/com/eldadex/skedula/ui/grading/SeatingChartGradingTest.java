package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.student;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static com.eldadex.skedula.ui.grading.GradingTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Grading from the seating chart, and switching between the chart and the list. */
@RunWith(AppTestRunner.class)
public class SeatingChartGradingTest {

    @Test
    public void theChartShowsTheMarksInTheSeatsAndGradesTheTappedStudent() {
        TestSession.signIn();
        Session.getSession(RuntimeEnvironment.getApplication()).setAttendPref(Session.SEAT_CHART_PREF.seating, "ENG9-01");
        GradingHolderActivity holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        SeatingChartGradeFragment chart = shown(holder, SeatingChartGradeFragment.class);
        until(() -> student(chart.seatingChartView, "Noah") != null);

        assertEquals("92", text(chart.seatingChartView, "Maya", R.id.attendance));
        assertEquals("78", text(chart.seatingChartView, "Liam", R.id.attendance));
        assertEquals("", text(chart.seatingChartView, "Noah", R.id.attendance));
        student(chart.seatingChartView, "Sofia").findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult grading = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(AssignmentGradeActivity.class.getName(), grading.intent.getComponent().getClassName());
        StudentAssignmentGrade sofia = grading.intent.getParcelableExtra("student_assignment");
        assertEquals("1003", sofia.getStudentId());

        chart.fabView.performClick();
        MobileGradeFragment list = shown(holder, MobileGradeFragment.class);
        until(() -> list.fabView.getVisibility() == View.VISIBLE);
        list.fabView.performClick();
        shown(holder, SeatingChartGradeFragment.class);
    }
}
