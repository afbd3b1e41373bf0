/*
 * Opens the assignment viewer for one student's assignment and walks its pager through three
 * pages. The first page shows the description, the details tab moves to page 1, and the materials
 * tab leads to the lists whose first required item must start a VIEW intent for the file's URL on
 * the test server. settle is called after each change so the pager and lists have laid out before
 * their texts are read.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.settle;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static com.eldadex.skedula.ui.student.StudentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.student.courses.assignments.AssignmentViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The Config qualifier fixes the screen at 360 by 740 dp, so the pager and lists lay out at a
 * known size.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AssignmentViewerTest {

    @Test
    public void descriptionDetailsAndMaterialsAndAMaterialOpensItsLink() {
        TestSession.signIn();
        // The intent helper pairs each key with the value after it, giving the viewer the student,
        // course and assignment ids as string extras.
        AssignmentViewerActivity viewer = open(AssignmentViewerActivity.class, intent(AssignmentViewerActivity.class,
                "studentId", "1001", "courseName", "English 9", "courseId", "ENG9-01", "assignId", "A100"));
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The adapter arrives only after the assignment has loaded; settle then lets layout and
        // the page animation finish so the text views are bound.
        Wait.until(() -> pager.getAdapter() != null);
        settle();
        assertEquals("Essay: My Summer", text(viewer, R.id.assignment_title));
        // texts returns only visible TextViews in layout order, so the badge yields its points
        // first and then its label.
        assertEquals(Arrays.asList("92", "Honors"), texts(viewer.findViewById(R.id.assignment_progress_grade_badge)));
        assertEquals("Write 500 words.", text(viewer, R.id.assignment_description).trim());

        viewer.findViewById(R.id.assign_details).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        // containsAll is used because the details page holds other texts as well, in an order the
        // test does not pin.
        assertTrue(texts(pager).containsAll(Arrays.asList("Category: Homework", "Points Earned: 92.0", "Extra Credit: No")));

        viewer.findViewById(R.id.assign_materials).performClick();
        settle();
        RecyclerView required = viewer.findViewById(R.id.required_list);
        assertEquals(Arrays.asList("Essay rubric"), texts(required));
        assertEquals(Arrays.asList("Sample essay"), texts(viewer.findViewById(R.id.supplemental_list)));
        required.getChildAt(0).performClick();
        // The material click starts the link activity asynchronously, so the test waits with peek
        // and then takes the intent.
        Wait.until(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent link = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected URL is the skedula.server system property followed by files/ and the file
        // id, so the check follows whichever server the runner set.
        assertEquals(System.getProperty("skedula.server") + "files/F100", link.getDataString());
    }
}
