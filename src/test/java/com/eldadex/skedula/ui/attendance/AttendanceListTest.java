/*
 * Robolectric tests of the attendance list against the server, each starting signed in. Marks are
 * read off the grid's badges through AttendanceTesting, and what the server holds is read back
 * with marksOn or serverState. The tests cover cycling a mark by taps, refusals where attendance
 * permission is 0, posting marks when the activity pauses, keeping them in Realm while offline
 * until the next resume, bulk marks and reset, another date, and the absence notice sent to
 * parents on the dev server.
 */
package com.eldadex.skedula.ui.attendance;

import static com.eldadex.skedula.ui.attendance.AttendanceTesting.TODAY;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.api;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.context;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.course;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.loadedList;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.mark;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.marksOn;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.open;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.photos;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.serverState;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.snackbarOf;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.app.AboutActivity;
import com.eldadex.skedula.ui.app.AboutActivityTest;
import com.eldadex.skedula.ui.app.SchoolsListActivityTest;
import com.eldadex.skedula.ui.launch.SignInTest;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.viewcomponents.ShowProfileNoticeDialog;
import com.etsy.android.grid.StaggeredGridView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The list view of attendance: marks, submitting them (also offline), bulk marks, dates, notices. */
@RunWith(AppTestRunner.class)
public class AttendanceListTest {

    /**
     * Attendance permission 1 lets taps mark; the Art course below uses 0 to show the refusal.
     */
    private static final Course ENGLISH = course("ENG9-01", "English 9", 1);
    /**
     * The order here is the order of every expected list of marks: Maya, Liam, Sofia, Noah.
     */
    private static final List<String> STUDENTS = Arrays.asList("Maya", "Liam", "Sofia", "Noah");

    @Before
    public void signIn() {
        TestSession.signIn();
    }

    /** The marks of the four students, or null while the list is not shown whole. */
    private static List<String> marks(StaggeredGridView grid) {
        List<String> marks = new ArrayList<>();
        for (String name : STUDENTS) {
            // Returning null while any row is not yet a child keeps Wait.until comparisons false
            // until all four rows are laid out.
            if (student(grid, name) == null) return null;
            marks.add(mark(grid, name));
        }
        return marks;
    }

    private static void tap(StaggeredGridView grid, String name, int times) {
        for (int i = 0; i < times; i++) student(grid, name).performClick();
    }

    /**
     * One record for today in ENG9-01, sent as the attendanceRecords query parameter; the "-"
     * comment fills that field.
     */
    private static String record(String studentId, String mark) {
        return "[{\"studentId\":\"" + studentId + "\",\"courseId\":\"ENG9-01\",\"mark\":\"" + mark
                + "\",\"date\":\"" + TODAY + "\",\"comment\":\"-\"}]";
    }

    @Test
    public void listShowsTodaysMarksAndPhotosAndTapsCycleTheMark() {
        // Seeds Liam (1002) as late before opening, so the list must read the day's marks back
        // from the server.
        api("POST", "courses/ENG9-01/attendance", "attendanceRecords", record("1002", "L"));
        AttendanceHolderActivity holder = open(ENGLISH).get();
        StaggeredGridView grid = loadedList(holder);
        assertEquals(Arrays.asList(null, " L ", null, null), marks(grid));
        // Photos arrive after the marks, so they are waited for separately.
        Wait.until(() -> photos(grid).size() == 4);

        // While the profile notice has not been seen, the first tap shows it instead of marking,
        // so Maya stays unmarked.
        student(grid, "Maya").performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice instanceof ShowProfileNoticeDialog);
        assertNull(mark(grid, "Maya"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted, so the seen flag is stored before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Session.getSession(holder).profileDialogSeen());

        // Each tap moves to the next mark, P, L, A, E, and a fifth clears it; badge texts carry a
        // space on each side.
        for (String expected : new String[]{" P ", " L ", " A ", " E ", null}) {
            tap(grid, "Maya", 1);
            assertEquals(expected, mark(grid, "Maya"));
        }

        StaggeredGridView art = loadedList(open(course("ART9-04", "Art 9", 0)).get());
        assertEquals(context().getString(R.string.perm_attend), snackbarOf(() -> tap(art, "Liam", 1)));
        assertNull(mark(art, "Liam"));
    }

    @Test
    public void aCourseWithUnseatedStudentsSaysSoAndRemembersIt() {
        Session session = Session.getSession(context());
        assertEquals(context().getString(R.string.snackbar_unseated_text),
                snackbarOf(() -> loadedList(open(course("SCI9-03", "Science 9", 1)).get())));
        assertTrue(session.isUnseatedNotified("SCI9-03"));
    }

    @Test
    public void aClassroomTakesEachStudentsMarkForTheStudentsOwnCourse() {
        // Skips the profile notice so the first tap marks at once.
        Session.getSession(context()).setProfileDialogSeen(true);
        // The classroom holds two courses: ENG9-01 with attendance permission 1 and MATH9-02 with
        // 0.
        Classroom homeroom = new Gson().fromJson("{\"classroomId\":\"HR9A\",\"title\":\"Homeroom 9A\",\"courses\":["
                + "{\"courseId\":\"ENG9-01\",\"permissions\":{\"attendance\":1}},"
                + "{\"courseId\":\"MATH9-02\",\"permissions\":{\"attendance\":0}}]}", Classroom.class);
        ActivityController<AttendanceHolderActivity> controller = open(homeroom);
        StaggeredGridView grid = loadedList(controller.get());
        // Emma's tap is expected to be refused and Maya's taken, each mark falling under the
        // permission of the student's own course.
        assertEquals(context().getString(R.string.perm_attend), snackbarOf(() -> tap(grid, "Emma", 1)));
        assertNull(mark(grid, "Emma"));
        tap(grid, "Maya", 1);
        // Pausing posts the marks; the post runs off the test thread, hence the wait.
        controller.pause();
        Wait.until(() -> marksOn("ENG9-01", TODAY).contains("\"studentId\":\"1001\""));
        assertEquals("[]", marksOn("MATH9-02", TODAY));
    }

    @Test
    public void leavingTheListPostsTheMarksAndTheyAreReadBack() {
        Session.getSession(context()).setProfileDialogSeen(true);
        ActivityController<AttendanceHolderActivity> first = open(ENGLISH);
        StaggeredGridView grid = loadedList(first.get());
        tap(grid, "Maya", 1);
        // Two taps give Noah L (P, then L).
        tap(grid, "Noah", 2);
        first.pause();
        Wait.until(() -> marksOn("ENG9-01", TODAY).contains("1004"));
        // The first activity is torn down so the second open reads the marks from the server.
        first.stop().destroy();

        assertEquals(Arrays.asList(" P ", null, null, " L "), marks(loadedList(open(ENGLISH).get())));
    }

    @Test
    public void marksTakenOfflineAreKeptAndSentOnTheNextResume() {
        Session.getSession(context()).setProfileDialogSeen(true);
        ActivityController<AttendanceHolderActivity> controller = open(ENGLISH);
        tap(loadedList(controller.get()), "Maya", 1);
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The original network is kept for restoring; a null active network makes the device look
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause();
        Realm realm = Realm.getDefaultInstance();
        // The offline mark is queued as one Realm row and has not reached the server.
        assertEquals(1, realm.where(AttendanceToSendModel.class).findAll().size());
        assertEquals("[]", marksOn("ENG9-01", TODAY));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.resume();
        // Resuming with the network back sends the queue, which empties once sent.
        Wait.until(() -> realm.where(AttendanceToSendModel.class).findAll().isEmpty());
        assertTrue(marksOn("ENG9-01", TODAY).contains("\"studentId\":\"1001\",\"date\""));
    }

    @Test
    public void bulkMarksEveryStudentAndResetClearsThem() {
        AttendanceHolderActivity holder = open(ENGLISH).get();
        StaggeredGridView grid = loadedList(holder);
        shadowOf(holder).clickMenuItem(R.id.action_absent);
        Wait.until(() -> Arrays.asList(" A ", " A ", " A ", " A ").equals(marks(grid)));

        shadowOf(holder).clickMenuItem(R.id.action_reset);
        Wait.until(() -> Arrays.asList(null, null, null, null).equals(marks(grid)));
        // Reset clears the marks on the server too, not only on screen.
        assertEquals("[]", marksOn("ENG9-01", TODAY));
    }

    @Test
    public void pickingAnotherDateShowsThatDaysMarks() {
        AttendanceHolderActivity holder = open(ENGLISH).get();
        StaggeredGridView grid = loadedList(holder);
        shadowOf(holder).clickMenuItem(R.id.action_date);
        // Lets the fragment transaction commit, so the picker can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) holder.getSupportFragmentManager().findFragmentByTag("datepicker");
        // Calendar months are zero-based, so MARCH here is shown as "3/2/2026" below.
        picker.onDayOfMonthSelected(2026, Calendar.MARCH, 2);
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();

        // The server's marks for that day: Maya P, Liam L, Sofia A, Noah none.
        Wait.until(() -> Arrays.asList(" P ", " L ", " A ", null).equals(marks(grid)));
        assertEquals("3/2/2026", holder.getDate());
    }

    @Test
    public void aSuperAdminOnDevNotifiesParentsOfTodaysAbsentStudentsFromTheMenu() {
        // Long-pressing the About logo and taking the first list item switches to the dev server;
        // signing in as admin1 and picking a school follow, and the assertion confirms dev.
        AboutActivity about = AboutActivityTest.openAbout("admin1", "secret3", null);
        about.findViewById(R.id.ioclassroom_logo).performLongClick();
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SchoolsListActivityTest.pickSchool(SignInTest.signIn("admin1", "secret3"), null);
        assertEquals(Session.SERVER.dev, Session.getSession(context()).whichServer());

        Session.getSession(context()).setProfileDialogSeen(true);
        ActivityController<AttendanceHolderActivity> controller = open(ENGLISH);
        AttendanceHolderActivity holder = controller.get();
        // Three taps give Maya A (P, L, A).
        tap(loadedList(holder), "Maya", 3);
        assertTrue(shadowOf(holder).getOptionsMenu().findItem(R.id.action_notify).isVisible());
        shadowOf(holder).clickMenuItem(R.id.action_notify_absent);

        // serverState reads the server's data under its lock; the notice should name only Maya
        // (1001) and the absence type A.
        Wait.until(() -> serverState("attendanceNotices") != null);
        JsonObject notice = serverState("attendanceNotices").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("[\"A\"]", notice.get("absTypes").toString());
        assertEquals("[\"1001\"]", notice.get("students").toString());
        Wait.until(() -> ShadowToast.showedToast(context().getString(R.string.attend_notify_success)));

        // the notice went with that post: a later one, on leaving, sends none
        tap(loadedList(holder), "Liam", 1);
        // Pausing posts Liam's new mark, which must not send a second notice.
        controller.pause();
        Realm realm = Realm.getDefaultInstance();
        Wait.until(() -> marksOn("ENG9-01", TODAY).contains("\"studentId\":\"1002\"")
                && realm.where(AttendanceToSendModel.class).findAll().isEmpty());
        // Waits one more second after the post, so a stray second notice would have arrived before
        // the count.
        long settled = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, serverState("attendanceNotices").getAsJsonArray().size());
    }
}
