/*
 * Checks the home screen's course list: the school name, classroom rows and then course rows,
 * opening one row at a time to show its buttons, the screens those buttons start with the loaded
 * course, reloading by pull, the feedback prompt and the connectivity snackbars. Each test opens
 * home through MainHolderActivityTest.openHome, and list waits until the adapter has items and at
 * least one row is laid out, because rows are read through their view holders. Network changes are
 * simulated by swapping the active network info and calling the registered connectivity receivers
 * directly, and snackbar text is found by walking every window's view tree.
 */
package com.eldadex.skedula.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.assignment.AssignmentsListActivity;
import com.eldadex.skedula.ui.attendance.AttendanceHolderActivity;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.gradebook.GradeBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class MainFragmentTest {

    private static RecyclerView list(Activity home) {
        RecyclerView list = home.findViewById(R.id.main_list_rv);
        // Both conditions are needed: items in the adapter are not enough for
        // findViewHolderForAdapterPosition, which also needs laid-out rows.
        Wait.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no laid-out holder, so callers pass
        // only positions on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row's button; returns the screen it opens. */
    private static Intent tap(Activity home, RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
        // Peeking waits without taking the intent; getNextStartedActivity then takes it, so a
        // later call sees only the screen started after it.
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheSchoolAndItsClassroomsThenCoursesAndAPullReloadsThem() throws Exception {
        MainHolderActivity home = MainHolderActivityTest.openHome();
        RecyclerView list = list(home);

        assertEquals("Lincoln High School", ((TextView) home.findViewById(R.id.school_name)).getText().toString());
        // Three rows: one classroom and two courses; the classroom's id text joins its two
        // courses' ids with ", ".
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Homeroom 9A", text(row(list, 0), R.id.class_name_text));
        assertEquals("ENG9-01, MATH9-02", text(row(list, 0), R.id.class_id_text));
        assertEquals("Biology", text(row(list, 1), R.id.class_name_text));
        assertEquals("ART9-04", text(row(list, 2), R.id.class_id_text));

        // Row 1 is opened before the refresh so the test can see the reloaded rows come back
        // closed.
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout pull = home.findViewById(R.id.swipe_container_rv);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // the reloaded list has new rows, all closed
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null
                && row(list, 1).findViewById(R.id.btn_view).getVisibility() == View.GONE);
    }

    @Test
    public void aRowOpensItsButtonsWhichLoadTheCourseOnceAndOpenItsScreens() {
        MainHolderActivity home = MainHolderActivityTest.openHome();
        RecyclerView list = list(home);
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_view).getVisibility());
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening row 1 closes row 0, so at most one row shows its buttons.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_view).getVisibility());

        // The gradebook button first loads the course, so tap waits for the started screen; the
        // marking period arrives as the string "2".
        Intent gradebook = tap(home, list, 1, R.id.gradebook_btn);
        assertEquals(GradeBookActivity.class.getName(), gradebook.getComponent().getClassName());
        assertEquals("2", gradebook.getStringExtra("gradebookMarkingPeriod"));
        Course biology = gradebook.getParcelableExtra("course");
        assertEquals("SCI9-03", biology.getId());
        // The course passed on already carries its permissions, including attendance.
        assertTrue(biology.getPermissions().getAttendance());

        // the course is loaded once: the next button opens its screen at once
        row(list, 1).findViewById(R.id.assignments_btn).performClick();
        // Because the course is already loaded, the assignments screen starts at once and is read
        // without waiting.
        Intent assignments = shadowOf(home).getNextStartedActivity();
        assertEquals(AssignmentsListActivity.class.getName(), assignments.getComponent().getClassName());

        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent attendance = tap(home, list, 0, R.id.attendance_btn);
        assertEquals(AttendanceHolderActivity.class.getName(), attendance.getComponent().getClassName());
        AbstractCourse classroom = attendance.getParcelableExtra("course");
        // The attendance screen gets the classroom with both of its courses and its permissions
        // already fetched.
        assertEquals(2, ((Classroom) classroom).getCourses().size());
        assertTrue(classroom.arePermissionsFetched());
    }

    @Test
    public void afterEnoughOpensAndDaysResumingAsksForFeedbackOnce() {
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        MainHolderActivity home = MainHolderActivityTest.openHome();
        // Counting the first open, home has been opened five times before the milestone is set.
        for (int i = 0; i < 4; i++) Robolectric.buildActivity(MainHolderActivity.class).setup();
        session.setFeedbackMilestoneReached();
        // The stored feedback timestamp is moved back eight days, so enough days appear to have
        // passed.
        RuntimeEnvironment.getApplication().getSharedPreferences("skedula_prefs_static", Context.MODE_PRIVATE)
                .edit().putLong("feedback_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        ActivityController<MainHolderActivity> controller = Robolectric.buildActivity(MainHolderActivity.class).setup();
        // A fresh launch does not ask; the prompt only comes on a resume.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        controller.pause().resume();
        // The pause and resume raise an alert whose message is the feedback question.
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.feedback_question),
                ((TextView) feedback.findViewById(android.R.id.message)).getText().toString());
        feedback.dismiss();
        // Resetting clears the latest dialog, so a null after the second resume shows it was not
        // asked again.
        ShadowDialog.reset();
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void losingTheConnectionAndGettingItBackAreShown() {
        MainHolderActivity home = MainHolderActivityTest.openHome();
        // Waits for the list first, so the network change arrives after home has loaded.
        list(home);
        network(false, home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(home.getString(R.string.network_connectivity_lost_main_snackbar)));

        network(true, home);
        // the lost message leaves (animated) before the next one shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(onScreen(home.getString(R.string.network_connectivity_ok_snackbar)));
    }

    /**
     * Changes the connection and tells the receivers that the home screen registered. Android
     * hands such a receiver the activity it was registered on; Robolectric's broadcast would hand
     * it another context, so the receivers are called here.
     */
    private static void network(boolean connected, Activity home) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fake network is Wi-Fi, with its detailed and basic states both following the
        // connected flag.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose filter has the connectivity action are called, each with home
            // as its context.
            if (receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.broadcastReceiver.onReceive(home, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    private static boolean onScreen(String text) {
        // Every window root is searched, since the snackbar text may be in any window.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (shows(windows.getRootView(name), text)) return true;
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // Matches exact text only, checking the view itself before recursing depth first into a
        // group's children.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
