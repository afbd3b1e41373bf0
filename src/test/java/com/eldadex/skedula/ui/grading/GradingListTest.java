/*
 * Checks an assignment's grading list: rows ordered by last name, each student's mark, and the
 * colour of each mark's badge. It also checks that a long press opens the student's information
 * screen with their id, full name and date of birth. Marks and colours are looked up by first name
 * and compared with the app's grade colour resources.
 */
package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.badge;
import static com.eldadex.skedula.ui.grading.GradingTesting.color;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.student;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.StudentInfoMainActivity;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The grading list of an assignment. */
@RunWith(AppTestRunner.class)
public class GradingListTest {

    @Before
    public void signIn() {
        TestSession.signIn();
    }

    @Test
    public void listsTheStudentsByLastNameWithTheirMarksColouredByLevel() {
        // Last names are read in child order. Children without a last-name view are skipped.
        StaggeredGridView list = shown(open(course("ENG9-01", "English 9"), assignment("A100")), MobileGradeFragment.class).staggeredGridView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView last = list.getChildAt(i).findViewById(R.id.last_name);
            if (last != null) names.add(last.getText().toString());
        }
        // Rows are sorted by last name: Maya Brooks, Liam Chen, Sofia Diaz and Noah Evans.
        assertEquals(List.of("Brooks", "Chen", "Diaz", "Evans"), names);
        assertEquals("92", text(list, "Maya", R.id.grade));
        assertEquals("78", text(list, "Liam", R.id.grade));
        // Noah has no mark for this assignment, so his text is empty.
        assertEquals("", text(list, "Noah", R.id.grade));
        // The badge for 92 is blue, for 78 yellow, and Sofia's is green.
        assertEquals(color(R.color.grade_output_blue), badge(list, "Maya", R.id.grade));
        assertEquals(color(R.color.grade_output_yellow), badge(list, "Liam", R.id.grade));
        assertEquals(color(R.color.grade_output_green), badge(list, "Sofia", R.id.grade));

        // the level follows the percentage; blue for more points than possible only
        StaggeredGridView algebra = shown(open(course("MATH9-02", "Algebra I"), assignment("A200")), MobileGradeFragment.class).staggeredGridView;
        // In Algebra I, Noah's mark of 30 shows with a red badge.
        assertEquals("30", text(algebra, "Noah", R.id.grade));
        assertEquals(color(R.color.grade_output_red), badge(algebra, "Noah", R.id.grade));
    }

    @Test
    public void aLongPressOpensTheStudentsInformation() {
        GradingHolderActivity holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        StaggeredGridView list = shown(holder, MobileGradeFragment.class).staggeredGridView;
        // The long press starts the information screen as a plain activity, not for a result.
        student(list, "Sofia").performLongClick();
        Intent info = shadowOf(holder).getNextStartedActivity();
        assertEquals(StudentInfoMainActivity.class.getName(), info.getComponent().getClassName());
        // The student's id, full name and date of birth travel as string extras.
        assertEquals("1003", info.getStringExtra("id"));
        assertEquals("Sofia Diaz", info.getStringExtra("name"));
        assertEquals("2011-01-23T00:00:00.000Z", info.getStringExtra("dob"));
    }
}
