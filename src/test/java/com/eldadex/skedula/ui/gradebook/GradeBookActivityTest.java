/*
 * Drives the gradebook screen for English 9 or for a classroom, reading every visible row as
 * "name=average" and comparing whole lists. Filters are changed by starting the settings screen
 * the gradebook asks for, acting on it, and handing its result back by hand, because Robolectric
 * does not deliver results between activities itself. Most tests use the activity the setup opens
 * for marking period 2. Two tests build their own activity in its place.
 */
package com.eldadex.skedula.ui.gradebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.grading.GradingTesting;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The gradebook of a course and its filters. */
@RunWith(AppTestRunner.class)
public class GradeBookActivityTest {

    /**
     * Replaced by tests that need a different intent. rows() and filter() act on whichever
     * activity is current.
     */
    private GradeBookActivity book;

    /** Opens the gradebook of English 9 as the home screen does, for marking period 2. */
    @Before
    public void open() {
        TestSession.signIn();
        // The marking period is passed as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradeBookActivity.class)
                .putExtra("course", GradingTesting.course("ENG9-01", "English 9")).putExtra("gradebookMarkingPeriod", "2");
        // setup() takes the activity through create, start and resume, so loading begins at once.
        book = Robolectric.buildActivity(GradeBookActivity.class, intent).setup().get();
    }

    /** The rows' names and averages, as "Brooks, M.=92". */
    private List<String> rows() {
        // Only rows currently attached as children are read.
        ViewGroup list = book.findViewById(R.id.recycler);
        // Waits for the progress bar to hide, then lets pending UI work settle before the rows are
        // read.
        Wait.until(() -> book.findViewById(R.id.progress).getVisibility() == View.GONE);
        GradingTesting.settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.text_gradebook_student)).getText() + "="
                    + ((TextView) row.findViewById(R.id.text_gradebook_student_avg)).getText());
        }
        return rows;
    }

    /** Opens the filters from the menu, lets the action change them, applies them and hands them back. */
    private void filter(java.util.function.Consumer<GradebookSettingsActivity> action) {
        // The filters action starts the settings screen for a result. Its intent is captured so
        // the result can be matched back.
        shadowOf(book).clickMenuItem(R.id.action_filters);
        Intent started = shadowOf(book).getNextStartedActivityForResult().intent;
        GradebookSettingsActivity filters = Robolectric.buildActivity(GradebookSettingsActivity.class, started).setup().get();
        // Category names load asynchronously. Acting before they arrive would leave no Quiz entry
        // to pick.
        Wait.until(() -> !filters.categoryNames.isEmpty());
        action.accept(filters);
        filters.findViewById(R.id.btn_gradeFilter_apply).performClick();
        // Passes the settings screen's result code and data to the gradebook, which then redraws
        // its rows.
        shadowOf(book).receiveResult(started, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
    }

    @Test
    public void withoutAMarkingPeriodTheCurrentOneIsShown() {
        // No marking-period extra is given, so the gradebook uses the current period, which is 2
        // here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradeBookActivity.class)
                .putExtra("course", GradingTesting.course("ENG9-01", "English 9"));
        book = Robolectric.buildActivity(GradeBookActivity.class, intent).setup().get();

        assertEquals(List.of("Brooks, M.=92", "Chen, L.=78", "Diaz, S.=85", "Evans, N.=N/A"), rows());
        assertEquals("2", book.getMarkingPeriod());
    }

    @Test
    public void aClassroomRowAveragesTheStudentsCoursesOfTheClassroom() {
        Classroom homeroom = new Gson().fromJson("{\"classroomId\":\"HR9A\",\"title\":\"Homeroom 9A\",\"courses\":["
                + new Gson().toJson(GradingTesting.course("ENG9-01", "English 9")) + ","
                + new Gson().toJson(GradingTesting.course("MATH9-02", "Algebra I")) + "]}", Classroom.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradeBookActivity.class).putExtra("course", homeroom);
        // A Classroom goes in as the "course" extra. Each row averages a student's grades across
        // the classroom's courses: Diaz gets (85 + 90) / 2 = 87.5, and Evans gets 30 / 50 = 60%.
        // Students with no grade show N/A.
        book = Robolectric.buildActivity(GradeBookActivity.class, intent).setup().get();

        // Sofia: 85% in English 9 and 90% in Algebra I; Noah: 30 of 50 in Algebra I.
        assertEquals(List.of("Brooks, M.=92", "Chen, L.=78", "Diaz, S.=87.5", "Evans, N.=60", "Foster, E.=N/A", "Garcia, L.=N/A"), rows());
    }

    @Test
    public void showsTheAveragesOfTheMarkingPeriodAsTheFiltersLeaveThem() {
        List<String> all = List.of("Brooks, M.=92", "Chen, L.=78", "Diaz, S.=85", "Evans, N.=N/A");
        // The unfiltered period-2 rows are the baseline that clearing the filters must restore.
        assertEquals(all, rows());

        filter(filters -> {
            filters.textFieldCategories.performClick();
            ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
            // The item's index is looked up by name, so the test does not depend on category
            // order. OK then confirms the choice.
            dialog.clickOnItem(new ArrayList<>(filters.categoryNames).indexOf("Quiz"));
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GradingTesting.settle();
            assertEquals("Quiz", filters.editCategories.getText().toString());
        });
        // With only Quiz counted, every row reads N/A.
        assertEquals(List.of("Brooks, M.=N/A", "Chen, L.=N/A", "Diaz, S.=N/A", "Evans, N.=N/A"), rows());

        filter(filters -> {
            // The second visit opens with Quiz still chosen, showing the filter was kept. Clear
            // resets it.
            assertEquals("Quiz", filters.editCategories.getText().toString());
            filters.findViewById(R.id.btn_gradeFilter_clear).performClick();
            GradingTesting.settle();
        });
        assertEquals(all, rows());
    }

    @Test
    public void theFirstMarkingPeriodFilteredForIsTheOneShown() {
        // Lets the first rows load before filtering.
        rows();
        // "1,2" selects periods 1 and 2. The gradebook shows the first of them, and each row
        // labels its period.
        filter(filters -> filters.editMps.setText("1,2"));
        assertEquals("1", book.getMarkingPeriod());
        assertEquals("Brooks, M.=N/A", rows().get(0));
        TextView period = ((ViewGroup) book.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.text_gradebook_student_mp);
        assertEquals("1", period.getText().toString());
    }
}
