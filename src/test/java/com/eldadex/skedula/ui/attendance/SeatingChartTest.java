package com.eldadex.skedula.ui.attendance;

import static com.eldadex.skedula.ui.attendance.AttendanceTesting.TODAY;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.api;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.context;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.course;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.mark;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.marksOn;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.open;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.shown;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.student;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.viewcomponents.home.HomeDataStudent;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The seating-chart view of attendance and the seat editor. */
@RunWith(AppTestRunner.class)
public class SeatingChartTest {

    private static final Course ENGLISH = course("ENG9-01", "English 9", 1);

    @Before
    public void signIn() {
        TestSession.signIn();
        Session.getSession(context()).setAttendPref(Session.SEAT_CHART_PREF.seating, "ENG9-01");
        Session.getSession(context()).setYearClass(2014);
    }

    /** The seating view of the holder once its seats are shown. */
    private static SeatingAttendanceFragment loadedSeats(AttendanceHolderActivity holder) {
        SeatingAttendanceFragment seats = shown(holder, SeatingAttendanceFragment.class);
        Wait.until(() -> seats.loading.getVisibility() == View.GONE && student(seats.homeView, "Maya") != null);
        return seats;
    }

    /** The cell position of the student in the chart. */
    private static int seat(HomeView<HomeDataStudent> chart, String firstName) {
        for (int i = 0; i < chart.getCellMap().size(); i++) {
            HomeView.CellData<HomeDataStudent> cell = chart.getCellMap().valueAt(i);
            if (firstName.equals(cell.getObject().getName()) && !cell.getObject().isEmptySeat()) return cell.getPosition();
        }
        return -1;
    }

    /** The last start of the seat editor. */
    private Intent editorIntent;

    /** Opens the seat editor from the seating view; answers it once its seats are shown. */
    private AttendanceEditCourseFragment edit(SeatingAttendanceFragment seats) {
        seats.fabEdit.performClick();
        Intent intent = editorIntent = shadowOf(seats.getActivity()).getNextStartedActivityForResult().intent;
        ActivityController<ClassroomEditorActivity> editor = Robolectric.buildActivity(ClassroomEditorActivity.class, intent).setup();
        Wait.until(() -> !editor.get().getSupportFragmentManager().getFragments().isEmpty());
        AttendanceEditCourseFragment fragment = (AttendanceEditCourseFragment) editor.get().getSupportFragmentManager().getFragments().get(0);
        Wait.until(() -> fragment.seatingChart != null && student(fragment.seatingChart, "Maya") != null
                && fragment.seatingChart.getWidth() > 0);
        return fragment;
    }

    private static int unseated(AttendanceEditCourseFragment editor) {
        return ((ViewGroup) editor.studentList.getChildAt(0)).getChildCount();
    }

    /** Answers yes to the dialog shown. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Done in the editor and confirms when asked; waits until it has closed. */
    private static int done(AttendanceEditCourseFragment editor, boolean confirm) {
        Activity activity = editor.getActivity();
        shadowOf(activity).clickMenuItem(R.id.menu_seating_done);
        if (confirm) confirm();
        Wait.until(activity::isFinishing);
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void seatingViewShowsSeatsWithMarksTapsMarkAndSwitchesViews() {
        api("POST", "courses/ENG9-01/attendance", "attendanceRecords", "[{\"studentId\":\"1002\",\"mark\":\"L\",\"date\":\""
                + TODAY + "\",\"comment\":\"-\"}]");
        AttendanceHolderActivity holder = open(ENGLISH).get();
        SeatingAttendanceFragment seats = loadedSeats(holder);
        Wait.until(() -> " L ".equals(mark(seats.homeView, "Liam")));
        assertEquals(0, seat(seats.homeView, "Maya"));
        assertEquals(4, seat(seats.homeView, "Noah"));

        student(seats.homeView, "Maya").findViewById(R.id.image).performClick();
        assertEquals(" P ", mark(seats.homeView, "Maya"));

        seats.fabView.performClick();
        MobileAttendanceFragment list = shown(holder, MobileAttendanceFragment.class);
        assertEquals(Session.SEAT_CHART_PREF.a_z, Session.getSession(holder).getAttendPref("ENG9-01"));
        Wait.until(() -> marksOn("ENG9-01", TODAY).contains("\"studentId\":\"1001\""));
        Wait.until(() -> list.fabView.getVisibility() == View.VISIBLE);
        list.fabView.performClick();
        loadedSeats(holder);
        assertEquals(Session.SEAT_CHART_PREF.seating, Session.getSession(holder).getAttendPref("ENG9-01"));
    }

    @Test
    public void seatMarksStayWhenTheChartIsRedrawnAndFollowBulkMarks() {
        AttendanceHolderActivity holder = open(ENGLISH).get();
        SeatingAttendanceFragment seats = loadedSeats(holder);
        student(seats.homeView, "Maya").findViewById(R.id.image).performClick();
        seats.setImage("1002", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" P ", mark(seats.homeView, "Maya"));

        shadowOf(holder).clickMenuItem(R.id.action_absent);
        Wait.until(() -> " A ".equals(mark(seats.homeView, "Maya")) && " A ".equals(mark(seats.homeView, "Noah")));
        shadowOf(holder).clickMenuItem(R.id.action_reset);
        Wait.until(() -> " ".equals(mark(seats.homeView, "Maya")) && " ".equals(mark(seats.homeView, "Noah")));
    }

    @Test
    public void seatEditorMovesUnseatsAndClearsAndDoneSavesTheChart() {
        ActivityController<AttendanceHolderActivity> holder = open(ENGLISH);
        SeatingAttendanceFragment seats = loadedSeats(holder.get());
        AttendanceEditCourseFragment editor = edit(seats);

        // Maya from (1,1) to (1,3): the editor's grid has 20 columns
        HomeView<HomeDataStudent> grid = editor.seatingChart;
        student(grid, "Maya").performLongClick();
        float x = grid.getWidth() / grid.getNumColumns() / 2f;
        float y = grid.getHeight() / grid.getNumRows() * 2.5f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(40, seat(grid, "Maya"));
        assertEquals(Activity.RESULT_OK, done(editor, false));
        JsonObject maya = api("GET", "courses/ENG9-01/seatingchart").getAsJsonObject().getAsJsonArray("students")
                .get(6).getAsJsonObject();
        assertEquals("1001", maya.get("studentId").getAsString());

        // the seating view is built again (the holder restarts) and shows the saved chart
        shadowOf(holder.get()).receiveResult(editorIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        seats = loadedSeats(holder.get());
        assertEquals(6, seat(seats.homeView, "Maya"));

        editor = edit(seats);
        student(editor.seatingChart, "Liam").performClick();
        assertEquals(1, unseated(editor));
        editor.seatingClearBtn.performClick();
        confirm();
        assertEquals(4, unseated(editor));
        assertEquals(Activity.RESULT_OK, done(editor, true));
        JsonObject chart = api("GET", "courses/ENG9-01/seatingchart").getAsJsonObject();
        assertEquals(0, chart.getAsJsonArray("students").size());
        assertEquals(4, chart.getAsJsonArray("studentsUnassigned").size());
    }
}
