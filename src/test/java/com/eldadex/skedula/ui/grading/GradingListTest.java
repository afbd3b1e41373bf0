package com.eldadex.skedula.ui.grading;

import static com.eldadex.skedula.ui.grading.GradingTesting.assignment;
import static com.eldadex.skedula.ui.grading.GradingTesting.course;
import static com.eldadex.skedula.ui.grading.GradingTesting.open;
import static com.eldadex.skedula.ui.grading.GradingTesting.shown;
import static com.eldadex.skedula.ui.grading.GradingTesting.student;
import static com.eldadex.skedula.ui.grading.GradingTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.view.View;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.StudentInfoMainActivity;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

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
        StaggeredGridView list = shown(open(course("ENG9-01", "English 9"), assignment("A100")), MobileGradeFragment.class).staggeredGridView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView last = list.getChildAt(i).findViewById(R.id.last_name);
            if (last != null) names.add(last.getText().toString());
        }
        assertEquals(List.of("Brooks", "Chen", "Diaz", "Evans"), names);
        assertEquals("92", text(list, "Maya", R.id.grade));
        assertEquals("78", text(list, "Liam", R.id.grade));
        assertEquals("", text(list, "Noah", R.id.grade));
        assertEquals(color(R.color.grade_output_blue), badge(list, "Maya"));
        assertEquals(color(R.color.grade_output_yellow), badge(list, "Liam"));
        assertEquals(color(R.color.grade_output_green), badge(list, "Sofia"));
    }

    @Test
    public void aLongPressOpensTheStudentsInformation() {
        GradingHolderActivity holder = open(course("ENG9-01", "English 9"), assignment("A100"));
        StaggeredGridView list = shown(holder, MobileGradeFragment.class).staggeredGridView;
        student(list, "Sofia").performLongClick();
        Intent info = shadowOf(holder).getNextStartedActivity();
        assertEquals(StudentInfoMainActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1003", info.getStringExtra("id"));
        assertEquals("Sofia Diaz", info.getStringExtra("name"));
        assertEquals("2011-01-23T00:00:00.000Z", info.getStringExtra("dob"));
    }

    private static int color(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getColor(id);
    }

    private static int badge(StaggeredGridView list, String firstName) {
        View badge = student(list, firstName).findViewById(R.id.grade);
        ColorFilter filter = badge.getBackground().getColorFilter();
        return ReflectionHelpers.callInstanceMethod(filter, "getColor");
    }
}
