/*
 * Tests the school list that the sign-in intent opens. pickSchool is shared with other tests: with
 * a name, it waits for the grid's adapter and taps the matching school; with null, it waits for
 * the list to start the next screen on its own. Either way it returns the started intent and
 * consumes it. The tests check sorting, search filtering and what a pick stores in Session.
 */
package com.eldadex.skedula.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.launch.SignInTest;
import com.eldadex.skedula.ui.main.MainHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SchoolsListActivityTest {

    /** Opens the school list the intent names and taps the school (none: it needs no tap). */
    public static Intent pickSchool(Intent schoolList, String schoolName) {
        SchoolsListActivity activity = Robolectric.buildActivity(SchoolsListActivity.class, schoolList).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // With no name there is nothing to tap, so the wait is for the started activity itself
        // rather than for the adapter.
        Wait.until(() -> schoolName == null ? shadowOf(activity).peekNextStartedActivity() != null
                : grid.getAdapter() != null);
        if (schoolName != null) {
            // Every school whose name matches is tapped; the loop does not stop at the first.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((School) grid.getAdapter().getItem(i)).getSchoolName().equals(schoolName)) {
                    shadowOf(grid).performItemClick(i);
                }
            }
            Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void schoolsAreSortedAndFilteredAndAPickOpensHome() {
        SchoolsListActivity activity = Robolectric.buildActivity(SchoolsListActivity.class,
                SignInTest.signIn("teacher1", "secret1")).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        Wait.until(() -> grid.getAdapter() != null);
        ListAdapter schools = grid.getAdapter();
        // Sorted: Jefferson is at position 0 and Lincoln at position 1.
        assertEquals("Jefferson Middle School", ((School) schools.getItem(0)).getSchoolName());
        assertEquals("Lincoln High School", ((School) schools.getItem(1)).getSchoolName());

        EditText search = activity.findViewById(R.id.search_view);
        // The search ignores case, and 's02' appears in neither school name yet still leaves
        // Jefferson listed.
        search.setText("LIN");
        assertEquals(1, schools.getCount());
        search.setText("s02");
        assertEquals("Jefferson Middle School", ((School) schools.getItem(0)).getSchoolName());
        // Clearing the search brings the full list back, so position 1 is Lincoln again.
        search.setText("");

        shadowOf(grid).performItemClick(1);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Session session = Session.getSession(activity);
        assertEquals("S01", session.getSchoolId());
        assertEquals("T1", session.getTerm());
        assertEquals("Lincoln High School", session.getSchool());
        assertEquals("true", session.getMassEmailPermission());
    }

    @Test
    public void aSingleSchoolIsChosenWithoutATap() {
        Intent home = pickSchool(SignInTest.signIn("teacher2", "secret2"), null);

        assertEquals(MainHolderActivity.class.getName(), home.getComponent().getClassName());
        // teacher2 has a single school, S02, without mass e-mail permission, and the list stores
        // it before opening home.
        Session session = Session.getSession(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals("S02", session.getSchoolId());
        assertEquals("false", session.getMassEmailPermission());
    }
}
