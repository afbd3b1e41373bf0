/*
 * Lists a student's contacts in a staggered grid, reads the second entry, and clicks it to open
 * the detail screen. The test builds that detail screen from the intent the click started. The row
 * is built with the adapter's getView and not taken from the laid-out grid, yet clicking it still
 * starts the detail activity.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static com.eldadex.skedula.ui.student.StudentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.student.contact.StudentContactActivity;
import com.eldadex.skedula.ui.student.contact.StudentContactDetailActivity;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class StudentContactsTest {

    @Test
    public void listsTheContactsAndOpensOne() {
        TestSession.signIn();
        StudentContactActivity contacts = open(StudentContactActivity.class, intent(StudentContactActivity.class, "id", "1001"));
        StaggeredGridView grid = contacts.findViewById(R.id.main_list);
        // The grid adapter is set only after the contacts have loaded.
        Wait.until(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        // The footer counts as an adapter item, so 3 means two contacts.
        assertEquals(3, adapter.getCount()); // two contacts and the footer
        // Position 1 is the second contact; the adapter builds the view on demand with no
        // parent-supplied recycled view.
        View second = adapter.getView(1, null, grid);
        assertEquals(Arrays.asList("Sam Brooks", "Father"), texts(second));

        second.performClick();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        // The started intent is passed unchanged, so the detail screen shows exactly what the list
        // handed it.
        StudentContactDetailActivity detail = open(StudentContactDetailActivity.class, next);
        assertEquals("Sam Brooks", text(detail, R.id.contact_name));
        assertEquals("Father", text(detail, R.id.contact_relation));
        assertEquals("No", text(detail, R.id.contact_resides));
        assertEquals("555-0130", text(detail, R.id.contact_home_phone));
        // A missing work phone shows as empty text rather than a placeholder.
        assertEquals("", text(detail, R.id.contact_work_phone));
        assertEquals("555-0140", text(detail, R.id.contact_cell_phone));
        assertEquals("sam.brooks@mail.example", text(detail, R.id.contact_email));
    }
}
