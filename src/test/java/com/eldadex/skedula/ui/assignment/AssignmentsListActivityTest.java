/*
 * Robolectric tests of the assignments list, each run against the server after signing in. Opening
 * a course checks the order of its assignments; pull-to-refresh must drop one deleted outside the
 * activity; a long press gives a hint once; a swiped row is deleted after confirming, on screen
 * and on the server; a classroom lists all its courses' assignments and opens grading.
 */
package com.eldadex.skedula.ui.assignment;

import static com.eldadex.skedula.ui.assignment.AssignmentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.utils.NetworkClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class AssignmentsListActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from a signed-in session.
        TestSession.signIn();
    }

    /**
     * Reads titles in adapter order, so the assertions check the order the list shows as well as
     * its contents.
     */
    private static List<String> titles(AssignmentsListActivity list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.adapterRV.getItemCount(); i++) titles.add(list.adapterRV.getItem(i).getTitle());
        return titles;
    }

    @Test
    public void listsNewestDueFirstAndRefreshesOnPull() throws Exception {
        AssignmentsListActivity list = openList(course("ENG9-01", "English 9"));
        assertEquals(List.of("Grammar Quiz", "Essay: My Summer"), titles(list));

        // A one-element array lets the callback set a flag that the test reads, since captured
        // locals must be effectively final.
        boolean[] deleted = {false};
        NetworkClient.delete(list, "/assignments/A101", new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                deleted[0] = response.isSuccessful();
            }
        });
        // The delete goes around the activity, so the list still shows A101 until it reloads.
        Wait.until(() -> deleted[0]);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private field and calls onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first so that the final assertFalse proves the reload switched
        // it off.
        list.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.swipeRefreshLayout)).onRefresh();
        Wait.until(() -> list.adapterRV.getItemCount() == 1);
        assertEquals(List.of("Essay: My Summer"), titles(list));
        assertFalse(list.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void deletesASwipedRowAfterConfirmingAndHintsOnce() throws Exception {
        AssignmentsListActivity list = openList(course("ENG9-01", "English 9"));
        // Without a layout pass findViewHolderForAdapterPosition returns null.
        settle();
        View row = list.assignmentsRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.main_layout).performLongClick();
        assertEquals(list.getString(R.string.swipe_delete_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Clears the recorded dialog, so the null check below proves the second long press shows
        // no hint.
        ShadowAlertDialog.reset();
        row.findViewById(R.id.main_layout).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((SwipeLayout) row).open(false);
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> list.adapterRV.getItemCount() == 1);
        assertEquals("Essay: My Summer", list.adapterRV.getItem(0).getTitle());
        // serverGet returns only a code when the status is not 200, so 404 shows the server
        // dropped A101 as well as the adapter.
        assertEquals(404, serverGet("/assignments/A101").get("code").getAsInt());
    }

    @Test
    public void classroomListsTheAssignmentsOfAllItsCoursesAndOpensGrading() {
        AssignmentsListActivity list = openList(homeroom());
        assertEquals(List.of("Unit Test 1", "Grammar Quiz", "Linear Equations", "Essay: My Summer"), titles(list));

        settle();
        // Position 2 is "Linear Equations" in the order asserted above.
        list.assignmentsRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layout).performClick();
        Intent grading = next(list);
        assertEquals("com.eldadex.skedula.ui.grading.GradingHolderActivity", grading.getComponent().getClassName());
        assertEquals("A200", ((Assignment) grading.getParcelableExtra("assignment")).getAssignmentId());
        // The grading screen gets the classroom HR9A as its course, not the assignment's own
        // course.
        assertEquals("HR9A", ((AbstractCourse) grading.getParcelableExtra("course")).getId());
    }
}
