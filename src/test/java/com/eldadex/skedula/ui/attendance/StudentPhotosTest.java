/*
 * Checks that a course's student photos come from the network on the first open and from the local
 * database on the next. The test tells the two sources apart by counting the lines the app logs
 * under the StudentImage tag. Between the opens, the first activity is destroyed and the photos
 * held in memory are dropped, so the second open cannot reuse them.
 */
package com.eldadex.skedula.ui.attendance;

import static com.eldadex.skedula.ui.attendance.AttendanceTesting.course;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.loadedList;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.open;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.photos;
import static com.eldadex.skedula.ui.attendance.AttendanceTesting.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.TestMainApp;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Student photos: from the server once, then from the ObjectBox cache. */
@RunWith(AppTestRunner.class)
public class StudentPhotosTest {

    /**
     * Counts entries under the StudentImage tag whose message equals the given text exactly.
     * Returns 0 when there are none.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("StudentImage").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void photosAreFetchedOnceAndReadFromTheCacheOnTheNextOpen() {
        TestSession.signIn();
        ActivityController<AttendanceHolderActivity> first = open(course("ENG9-01", "English 9", 1));
        StaggeredGridView grid = loadedList(first.get());
        // The == compares identity: Maya's view must show the very Bitmap held in the photo map.
        Wait.until(() -> photos(grid).size() == 4 && photos(grid).get("Maya") == ((BitmapDrawable)
                ((ImageView) student(grid, "Maya").findViewById(R.id.image)).getDrawable()).getBitmap());
        assertTrue(logged("Attempting to retrieve student images from network") > 0);
        first.pause().stop().destroy();

        // a new start of the app: nothing in memory, the photos in ObjectBox and the files
        TestMainApp.forgetPhotosInMemory();
        // Clearing the log makes the counts below refer to the second open only. That open must
        // read the database exactly once and never fetch from the network.
        ShadowLog.clear();
        StaggeredGridView again = loadedList(open(course("ENG9-01", "English 9", 1)).get());
        Wait.until(() -> photos(again).size() == 4);
        assertEquals(1, logged("Using Course Images From DB"));
        assertEquals(0, logged("Attempting to retrieve student images from network"));
    }
}
