/*
 * Covers the student courses chain. The first test checks the course list with grade badges and
 * then the course viewer: categories, monthly attendance, totals and the marking-period picker,
 * plus the assignments list and attendance calendar it opens. The second test takes a mark in the
 * teacher's attendance screen for a course and finds it again in the student's totals and
 * calendar, so both screens must see the same stored marks. categoryList and monthlyList reach
 * nested lists inside fixed rows of the viewer's outer list, so they are only called after settle
 * has laid that list out.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.actionBarItem;
import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.settle;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static com.eldadex.skedula.ui.student.StudentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.attendance.AttendanceHolderActivity;
import com.eldadex.skedula.ui.attendance.AttendanceTesting;
import com.eldadex.skedula.ui.student.courses.assignments.AssignmentsListActivity;
import com.eldadex.skedula.ui.student.courses.attendance.AttendanceCalendarActivity;
import com.eldadex.skedula.ui.student.courses.courselist.StudentCourseListActivity;
import com.eldadex.skedula.ui.student.courses.courseviewer.CourseViewerActivity;
import com.eldadex.skedula.viewcomponents.HeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The screen is fixed at 360 by 740 dp so the viewer's outer list lays out the category and
 * monthly rows that the helpers read by index.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StudentCoursesTest {

    @Test
    public void coursesWithProgressThenTheCourseViewerAndWhatItOpens() {
        TestSession.signIn();
        StudentCourseListActivity courses = open(StudentCourseListActivity.class,
                intent(StudentCourseListActivity.class, "studentId", "1001"));
        RecyclerView list = courses.findViewById(R.id.recycler);
        // The wait is for two courses; settle then creates the RecyclerView children so getChildAt
        // returns them.
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // English 9: the essay (92 of 100) is Maya's only grade; Biology has none yet.
        assertEquals(Arrays.asList("92%", "Honors", "English 9", "English", "Ada Lovelace"), texts(list.getChildAt(0)));
        // A course with no grades shows N/A for both the percent and the label.
        assertEquals(Arrays.asList("N/A", "N/A", "Biology", "Science", "Ada Lovelace"), texts(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        Intent open = shadowOf(courses).getNextStartedActivity();
        CourseViewerActivity viewer = open(CourseViewerActivity.class, open);
        // The name, the latest marking period and the absence total load separately, so the test
        // waits for all three before reading anything.
        Wait.until(() -> !text(viewer, R.id.course_name).isEmpty() && !text(viewer, R.id.course_latest_mp_grade).isEmpty()
                && !text(viewer, R.id.abs_total).isEmpty());
        settle();
        assertEquals("English 9", text(viewer, R.id.course_name));
        assertEquals("1.0", text(viewer, R.id.course_credits_worth));
        assertEquals("2", text(viewer, R.id.course_latest_mp_grade));
        assertEquals(Arrays.asList("92%", "Honors"), texts(viewer.findViewById(R.id.course_view_grade_badge)));
        HeaderListView categories = categoryList(viewer);
        // getView builds the first category row from the nested list's adapter; the name comes
        // first and the badge texts follow it.
        assertEquals(Arrays.asList("Homework", "92%", "Honors", "33%"), texts(categories.getAdapter().getView(0, null, categories)));
        // Mar and Oct: 1 present each; Nov: 1 present, 1 late, 1 absent, 1 excused.
        HeaderListView months = monthlyList(viewer);
        // The monthly rows follow the order of the months named above, so position 2 is the third
        // month.
        assertEquals(Arrays.asList("Nov 26", "1", "1", "1", "1", "2", "4"), texts(months.getAdapter().getView(2, null, months)));
        // The totals add up the months: one present in each of the three months gives 3, and the
        // single absence, excused mark and late mark give 1 each.
        assertEquals(Arrays.asList("1", "3", "1", "1"), Arrays.asList(text(viewer, R.id.abs_total),
                text(viewer, R.id.pres_total), text(viewer, R.id.exc_total), text(viewer, R.id.late_total)));

        // Marking period 1 has no grades.
        MenuItem mp = actionBarItem(viewer, R.id.action_mp);
        // The item comes from the toolbar menu after a settle, and it is passed to
        // onOptionsItemSelected directly to open the picker.
        viewer.onOptionsItemSelected(mp);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker offers four marking periods.
        assertEquals(4, picker.getListView().getAdapter().getCount());
        // Picking position 0 selects marking period 1. It has no grades, so the badge turns to N/A
        // and the item title becomes MP 1.
        shadowOf(picker.getListView()).performItemClick(0);
        Wait.until(() -> texts(viewer.findViewById(R.id.course_view_grade_badge)).contains("N/A"));
        assertEquals("MP 1", mp.getTitle().toString());

        ((View) categories.getParent()).performClick();
        // The click went to the parent of the category list, which is the row that opens the
        // assignments list.
        AssignmentsListActivity assignments = open(AssignmentsListActivity.class, shadowOf(viewer).getNextStartedActivity());
        RecyclerView rows = assignments.findViewById(R.id.recycler);
        Wait.until(() -> rows.getAdapter().getItemCount() == 2);
        settle();
        assertEquals(Arrays.asList("92", "Essay: My Summer", "Homework", "Due: Tue, 11/10/2026"), texts(rows.getChildAt(0)));
        // An ungraded assignment shows a due label and short date in place of points, and its
        // assigned date instead of its due date.
        assertEquals(Arrays.asList("Due", "11/20", "Grammar Quiz", "Quiz", "Assigned: Sun, 11/15/2026"), texts(rows.getChildAt(1)));

        ((View) monthlyList(viewer).getParent()).performClick();
        Intent calendarIntent = shadowOf(viewer).getNextStartedActivity();
        // The calendar intent carries the course name as an extra.
        assertEquals("English 9", calendarIntent.getStringExtra("courseName"));
        AttendanceCalendarActivity calendar = open(AttendanceCalendarActivity.class, calendarIntent);
        RecyclerView days = calendar.findViewById(R.id.recycler);
        // The wait is for six day rows; the test reads positions 1 and 3 after settle lays them
        // out.
        Wait.until(() -> days.getAdapter().getItemCount() == 6);
        settle();
        assertEquals(Arrays.asList("Fri, 10/30/2026", "Present"), texts(days.getChildAt(1)));
        assertEquals(Arrays.asList("Tue, 11/03/2026", "Late"), texts(days.getChildAt(3)));
    }

    @Test
    public void aMarkTakenInTheCoursesAttendanceCountsInTheStudentsCourse() {
        TestSession.signIn();
        Session.getSession(RuntimeEnvironment.getApplication()).setProfileDialogSeen(true);
        // AttendanceTesting builds the teacher's attendance screen for course id SCI9-03 and
        // returns its controller, so the test can pause it later.
        ActivityController<AttendanceHolderActivity> attendance = AttendanceTesting.open(AttendanceTesting.course("SCI9-03", "Biology", 1));
        AttendanceTesting.student(AttendanceTesting.loadedList(attendance.get()), "Maya").performClick();
        // Pausing the attendance screen saves the taken mark; the test waits until the saved toast
        // has been shown.
        attendance.pause();
        Wait.until(() -> ShadowToast.showedToast(attendance.get().getString(R.string.msg_attend_saved)));

        StudentCourseListActivity courses = open(StudentCourseListActivity.class,
                intent(StudentCourseListActivity.class, "studentId", "1001"));
        RecyclerView list = courses.findViewById(R.id.recycler);
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // Position 1 is the second course, the one whose attendance was just taken.
        list.getChildAt(1).performClick();
        CourseViewerActivity viewer = open(CourseViewerActivity.class, shadowOf(courses).getNextStartedActivity());
        // The totals load asynchronously, so the test waits until the present count is filled.
        Wait.until(() -> !text(viewer, R.id.pres_total).isEmpty());
        // the seeded mark of 11/03 and today's
        assertEquals(Arrays.asList("0", "2", "0", "0"), Arrays.asList(text(viewer, R.id.abs_total),
                text(viewer, R.id.pres_total), text(viewer, R.id.exc_total), text(viewer, R.id.late_total)));
        settle();
        ((View) monthlyList(viewer).getParent()).performClick();
        AttendanceCalendarActivity calendar = open(AttendanceCalendarActivity.class, shadowOf(viewer).getNextStartedActivity());
        RecyclerView days = calendar.findViewById(R.id.recycler);
        // The calendar shows two days, the seeded one and the current one, with the current day at
        // position 1.
        Wait.until(() -> days.getAdapter().getItemCount() == 2);
        settle();
        // The current day is formatted with the calendar's pattern in the US locale, so the day
        // and month texts match the row.
        String today = new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.US).format(new Date());
        assertEquals(Arrays.asList(today, "Present"), texts(days.getChildAt(1)));
    }

    /**
     * The categories list sits in child 1 of the viewer's outer list and the monthly list in child
     * 3, each found by the same id inside that row.
     */
    private static HeaderListView categoryList(CourseViewerActivity viewer) {
        return (HeaderListView) ((ListView) viewer.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.list);
    }

    private static HeaderListView monthlyList(CourseViewerActivity viewer) {
        return (HeaderListView) ((ListView) viewer.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.list);
    }
}
