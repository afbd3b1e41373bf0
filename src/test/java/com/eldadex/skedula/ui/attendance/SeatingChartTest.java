/*
 * Tests the attendance seating chart of a course. One helper reaches the chart through the list's
 * chart button and another waits until the seats are drawn. A cell lookup then reports where each
 * student sits. The tests cover marking from seats, switching between the list and the chart along
 * with the per-course preference that switching stores, and moving, unseating and clearing
 * students in the seat editor, with the saved chart read back from the server. A final test covers
 * a course whose students start without seats. Every test starts signed in.
 */
package com.eldadex.skedula.ui.attendance;

import static com.eldadex.skedula.ui.attendance.AttendanceTesting.TODAY;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.api;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.confirm;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.context;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.course;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.loadedList;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.mark;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.marksOn;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.open;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.openSeatEditor;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.seatEditorDone;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.seatFirstUnseated;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.shown;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.snackbarOf;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.student;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.unseated;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;

/** The seating-chart view of attendance and the seat editor. */
@RunWith(AppTestRunner.class)
public class SeatingChartTest {

    /**
     * Built once and shared by all tests. English 9 is reached through the chart button, which
     * requires every student to be seated. In the editor, Biology starts with two students
     * unseated.
     */
    private static final Course ENGLISH = course("ENG9-01", "English 9", 1);
    private static final Course BIOLOGY = course("SCI9-03", "Biology", 1);

    /**
     * Runs before each test, so each test starts with a signed-in session.
     */
    @Before
    public void signIn() {
        TestSession.signIn();
    }

    /** Taps the list's chart button, shown once every student has a seat; the seating view once shown. */
    private static SeatingAttendanceFragment chartButton(AttendanceHolderActivity holder) {
        MobileAttendanceFragment list = shown(holder, MobileAttendanceFragment.class);
        // The button must be visible before it is clicked, so the helper polls for it instead of
        // clicking at once.
        Wait.until(() -> list.fabView.getVisibility() == View.VISIBLE);
        list.fabView.performClick();
        // Returns only after the seating view has finished loading, so callers can read its cells
        // directly.
        return loadedSeats(holder);
    }

    /** The seating view of the holder once its seats are shown. */
    private static SeatingAttendanceFragment loadedSeats(AttendanceHolderActivity holder) {
        SeatingAttendanceFragment seats = shown(holder, SeatingAttendanceFragment.class);
        // The view counts as ready when its spinner is gone and a cell for Maya exists. Every
        // course opened here has a Maya.
        Wait.until(() -> seats.loading.getVisibility() == View.GONE && student(seats.homeView, "Maya") != null);
        return seats;
    }

    /** The cell position of the student in the chart. */
    private static int seat(HomeView<HomeDataStudent> chart, String firstName) {
        // Walks the cell map by index and skips empty-seat placeholders even if their name
        // matches. It returns -1 when the student has no seat.
        for (int i = 0; i < chart.getCellMap().size(); i++) {
            HomeView.CellData<HomeDataStudent> cell = chart.getCellMap().valueAt(i);
            if (firstName.equals(cell.getObject().getName()) && !cell.getObject().isEmptySeat()) return cell.getPosition();
        }
        return -1;
    }

    @Test
    public void seatingViewShowsSeatsWithMarksTapsMarkAndSwitchesViews() {
        // Stores a late mark for student 1002 (Liam) for today on the server before the screen
        // opens. The chart must therefore show a mark it loaded, not one that was tapped.
        api("POST", "courses/ENG9-01/attendance", "attendanceRecords", "[{\"studentId\":\"1002\",\"mark\":\"L\",\"date\":\""
                + TODAY + "\",\"comment\":\"-\"}]");
        AttendanceHolderActivity holder = open(ENGLISH).get();
        SeatingAttendanceFragment seats = chartButton(holder);
        // The mark may arrive after the seats are drawn, hence the wait. The value is padded with
        // spaces, as " L ".
        Wait.until(() -> " L ".equals(mark(seats.homeView, "Liam")));
        // With the stored chart, Maya sits in cell 0 and Noah in cell 4.
        assertEquals(0, seat(seats.homeView, "Maya"));
        assertEquals(4, seat(seats.homeView, "Noah"));

        // Tapping a student's photo marks them. From no mark, the first tap gives present.
        student(seats.homeView, "Maya").findViewById(R.id.image).performClick();
        assertEquals(" P ", mark(seats.homeView, "Maya"));

        // The seating view's own button leads back to the list and records the alphabetical
        // preference for this course.
        seats.fabView.performClick();
        MobileAttendanceFragment list = shown(holder, MobileAttendanceFragment.class);
        assertEquals(Session.SEAT_CHART_PREF.a_z, Session.getSession(holder).getAttendPref("ENG9-01"));
        // Maya's present mark (student 1001) reaches the server in the background, so the test
        // waits for it rather than asserting at once.
        Wait.until(() -> marksOn("ENG9-01", TODAY).contains("\"studentId\":\"1001\""));
        Wait.until(() -> list.fabView.getVisibility() == View.VISIBLE);
        // Going back to the chart switches the stored preference to seating.
        list.fabView.performClick();
        loadedSeats(holder);
        assertEquals(Session.SEAT_CHART_PREF.seating, Session.getSession(holder).getAttendPref("ENG9-01"));
    }

    @Test
    public void seatMarksStayWhenTheChartIsRedrawnAndFollowBulkMarks() {
        AttendanceHolderActivity holder = open(ENGLISH).get();
        SeatingAttendanceFragment seats = chartButton(holder);
        // Maya is marked before Liam's photo (1002) arrives. setImage redraws the chart, idling
        // the main looper runs that redraw, and Maya's mark must still read " P " afterwards.
        student(seats.homeView, "Maya").findViewById(R.id.image).performClick();
        seats.setImage("1002", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" P ", mark(seats.homeView, "Maya"));

        // The absent action marks every seated student, and reset clears each mark to a single
        // space. Both changes show up asynchronously, hence the waits.
        shadowOf(holder).clickMenuItem(R.id.action_absent);
        Wait.until(() -> " A ".equals(mark(seats.homeView, "Maya")) && " A ".equals(mark(seats.homeView, "Noah")));
        shadowOf(holder).clickMenuItem(R.id.action_reset);
        Wait.until(() -> " ".equals(mark(seats.homeView, "Maya")) && " ".equals(mark(seats.homeView, "Noah")));
    }

    @Test
    public void seatEditorMovesUnseatsAndClearsAndDoneSavesTheChart() {
        // The controller is kept, not just the activity, so the same holder can be read again
        // after saving restarts it.
        ActivityController<AttendanceHolderActivity> holder = open(ENGLISH);
        SeatingAttendanceFragment seats = chartButton(holder.get());
        AttendanceEditCourseFragment editor = openSeatEditor(holder.get(), seats.fabEdit);

        // Maya from (1,1) to (1,3): the editor's grid has 20 columns
        HomeView<HomeDataStudent> grid = editor.seatingChart;
        // The long press picks Maya up. The move and the lift are then sent to the grid itself,
        // not to her cell.
        student(grid, "Maya").performLongClick();
        // The target is half a column width across, so column 0, and 2.5 row heights down, so
        // inside row 2. With 20 columns the editor numbers that cell 2 × 20 + 0 = 40.
        float x = grid.getWidth() / grid.getNumColumns() / 2f;
        float y = grid.getHeight() / grid.getNumRows() * 2.5f;
        // Both events share one timestamp. No down event is sent, because the long press has
        // already started the drag.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(40, seat(grid, "Maya"));
        // An OK result means the chart was saved. The server's chart then has student 1001 as the
        // seventh entry of students.
        assertEquals(Activity.RESULT_OK, seatEditorDone(editor, holder.get(), false));
        JsonObject maya = api("GET", "courses/ENG9-01/seatingchart").getAsJsonObject().getAsJsonArray("students")
                .get(6).getAsJsonObject();
        assertEquals("1001", maya.get("studentId").getAsString());

        // the seating view is built again (the holder restarts) and shows the saved chart
        seats = loadedSeats(holder.get());
        // In the rebuilt seating view the saved seat reads as cell 6, matching its index in the
        // server's list rather than the editor's 40.
        assertEquals(6, seat(seats.homeView, "Maya"));

        editor = openSeatEditor(holder.get(), seats.fabEdit);
        // In the editor, a plain tap on a seated student unseats them, leaving one student without
        // a seat.
        student(editor.seatingChart, "Liam").performClick();
        assertEquals(1, unseated(editor));
        // Clear asks for confirmation. Once confirmed, all four students are unseated, and saving
        // leaves the server chart with no seated students and four unassigned.
        editor.seatingClearBtn.performClick();
        confirm();
        assertEquals(4, unseated(editor));
        assertEquals(Activity.RESULT_OK, seatEditorDone(editor, holder.get(), true));
        JsonObject chart = api("GET", "courses/ENG9-01/seatingchart").getAsJsonObject();
        assertEquals(0, chart.getAsJsonArray("students").size());
        assertEquals(4, chart.getAsJsonArray("studentsUnassigned").size());
    }

    @Test
    public void aLongPressLiftedWithoutMovingEndsTheDrag() {
        ActivityController<AttendanceHolderActivity> holder = open(ENGLISH);
        AttendanceEditCourseFragment editor = openSeatEditor(holder.get(), chartButton(holder.get()).fabEdit);
        HomeView<HomeDataStudent> grid = editor.seatingChart;
        View maya = student(grid, "Maya");
        int seat = seat(grid, "Maya");
        long now = SystemClock.uptimeMillis();
        // Mimics a real finger: down on Maya, a long press, then up at the same point with no move
        // in between. This sequence must end the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, maya.getX() + 1, maya.getY() + 1, 0));
        maya.performLongClick();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, maya.getX() + 1, maya.getY() + 1, 0));

        // a later tap on an empty cell moves no one
        float x = grid.getWidth() / grid.getNumColumns() / 2f;
        // Uses the same target as the move test, cell 40. A tap there after the drag has ended
        // must leave Maya where she was.
        float y = grid.getHeight() / grid.getNumRows() * 2.5f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(seat, seat(grid, "Maya"));
    }

    @Test
    public void theListsEditButtonSeatsBiologyThenItsChartButtonShowsTheSeats() {
        ActivityController<AttendanceHolderActivity> holder = open(BIOLOGY);
        MobileAttendanceFragment list = shown(holder.get(), MobileAttendanceFragment.class);
        loadedList(holder.get());
        // While Biology has unseated students, the list keeps its chart button hidden.
        assertEquals(View.GONE, list.fabView.getVisibility());
        // The list's own edit button opens the seat editor, where both students start unseated.
        AttendanceEditCourseFragment editor = openSeatEditor(holder.get(), list.fabEdit);
        assertEquals(2, unseated(editor));
        // Each call seats one of the remaining students, so two calls leave none.
        seatFirstUnseated(editor);
        seatFirstUnseated(editor);
        assertEquals(0, unseated(editor));
        assertEquals(Activity.RESULT_OK, seatEditorDone(editor, holder.get(), false));
        assertEquals(0, api("GET", "courses/SCI9-03/seatingchart").getAsJsonObject().getAsJsonArray("studentsUnassigned").size());

        // Once everyone has a seat, the chart button appears and leads to the seats.
        SeatingAttendanceFragment seats = chartButton(holder.get());
        // Emma and Lucas are checked separately, since loadedSeats only waits for Maya.
        Wait.until(() -> student(seats.homeView, "Emma") != null && student(seats.homeView, "Lucas") != null);

        // a student unseated again sends the next start to the list, though the chart was chosen,
        // and the list tells of it again
        editor = openSeatEditor(holder.get(), seats.fabEdit);
        // Unseating Maya makes the next open of Biology load the list and show the unseated
        // snackbar. The stored preference stays seating.
        student(editor.seatingChart, "Maya").performClick();
        seatEditorDone(editor, holder.get(), true);
        assertEquals(context().getString(R.string.snackbar_unseated_text), snackbarOf(() -> loadedList(open(BIOLOGY).get())));
        assertEquals(Session.SEAT_CHART_PREF.seating, Session.getSession(context()).getAttendPref("SCI9-03"));
    }
}
