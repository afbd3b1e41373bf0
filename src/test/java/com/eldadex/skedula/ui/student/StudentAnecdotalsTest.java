/*
 * Exercises a student's anecdotal notes: listing them, adding one with a type and a second
 * student, editing it to drop that student, and deleting it after a confirmation. The other tests
 * check that the student search stays within the school and that a note without a type is not
 * saved. Child screens are built by hand from the intents their parent started, and their results
 * are fed back with receiveResult, because Robolectric does not run that round trip. The list
 * stays in an ActivityController so that pause().resume() makes it reload after each save. The
 * grid field is set in the first test and read through row.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.actionBarItem;
import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.settle;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static com.eldadex.skedula.ui.student.StudentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.student.anecdotals.AnecdotalTypePickerActivity;
import com.eldadex.skedula.ui.student.anecdotals.AnecdotalsDetailActivity;
import com.eldadex.skedula.ui.student.anecdotals.StudentAnecdotalsActivity;
import com.eldadex.skedula.ui.student.anecdotals.StudentPickerActivity;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StudentAnecdotalsTest {

    /**
     * Assigned in listAddEditAndDeleteByConfirming before row is first called; the other tests
     * leave it null.
     */
    private StaggeredGridView grid;

    /**
     * Builds a fresh view for the position from the adapter instead of reading on-screen children,
     * so it works for rows not yet laid out. It returns that view's visible texts.
     */
    private List<String> row(int position) {
        return texts(grid.getAdapter().getView(position, null, grid));
    }

    @Test
    public void listAddEditAndDeleteByConfirming() {
        TestSession.signIn();
        ActivityController<StudentAnecdotalsActivity> screen = Robolectric.buildActivity(StudentAnecdotalsActivity.class,
                intent(StudentAnecdotalsActivity.class, "id", "1001")).setup();
        StudentAnecdotalsActivity list = screen.get();
        grid = list.findViewById(R.id.main_list);
        // The count includes a footer item, so 2 means exactly one note has loaded.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // one and the footer
        assertEquals(Arrays.asList("Positive", "2 Students", "11/02/2026"), row(0));

        // Add: a type from the picker, a second student from the search, a text.
        list.onOptionsItemSelected(actionBarItem(list, R.id.action_add));
        AnecdotalsDetailActivity detail = open(AnecdotalsDetailActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView students = detail.findViewById(R.id.anecdotal_students);
        // A new note starts with the list's student already attached; the wait for one item
        // ensures that has loaded.
        Wait.until(() -> students.getAdapter().getItemCount() == 1);

        detail.findViewById(R.id.anecdotal_type).performClick();
        Intent typeRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        AnecdotalTypePickerActivity types = open(AnecdotalTypePickerActivity.class, typeRequest);
        RecyclerView typeList = types.findViewById(R.id.recycler_anecdotal_type_list);
        // The picker loads four types; settle then lays out the RecyclerView so getChildAt(1)
        // returns the second type's row.
        Wait.until(() -> typeList.getAdapter().getItemCount() == 4);
        settle();
        typeList.getChildAt(1).performClick();
        // Hands the picker's result code and intent back to the detail screen, as the system would
        // when the picker finishes.
        shadowOf(detail).receiveResult(typeRequest, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Behavior", text(detail, R.id.anecdotal_type));

        detail.findViewById(R.id.anecdotal_add_student).performClick();
        Intent studentRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        StudentPickerActivity search = open(StudentPickerActivity.class, studentRequest);
        ((EditText) search.findViewById(R.id.search_text)).setText("diaz");
        ListView found = search.findViewById(R.id.search_list);
        // Typing into the search field filters the list; the test waits until one student matches.
        Wait.until(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen student reaches the detail screen only through this result; the students list
        // then grows to two.
        shadowOf(detail).receiveResult(studentRequest, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(2, students.getAdapter().getItemCount());

        ((EditText) detail.findViewById(R.id.anecdotal_text)).setText("Spoke out of turn.");
        detail.findViewById(R.id.anecdotal_save).performClick();
        // Saving is asynchronous, and the detail screen finishes only when the save has succeeded.
        Wait.until(detail::isFinishing);
        // Pausing and resuming the list makes it reload. A count of 3 means two notes plus the
        // footer, with the new note at position 1.
        screen.pause().resume();
        Wait.until(() -> grid.getAdapter().getCount() == 3);
        // Only the first two texts are compared, so the remaining columns of the new row are not
        // pinned.
        assertEquals(Arrays.asList("Behavior", "2 Students"), row(1).subList(0, 2));

        // Edit: open it, take Sofia off, save.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.main_layout).performClick();
        AnecdotalsDetailActivity editor = open(AnecdotalsDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Spoke out of turn.", text(editor, R.id.anecdotal_text));
        RecyclerView editStudents = editor.findViewById(R.id.anecdotal_students);
        settle();
        // settle has laid out the editor's students list, so child 1 is the second student's row;
        // its first two texts are the name and the id.
        assertEquals(Arrays.asList("Sofia Diaz", "1003"), texts(editStudents.getChildAt(1)).subList(0, 2));
        // The delete icon on that row removes the student from the note before it is saved.
        editStudents.getChildAt(1).findViewById(R.id.delete).performClick();
        editor.findViewById(R.id.anecdotal_save).performClick();
        Wait.until(editor::isFinishing);
        screen.pause().resume();
        // The reloaded row now counts one student; row rebuilds the view on every poll, so the
        // wait sees fresh data.
        Wait.until(() -> row(1).contains("1 Students"));

        // Delete: the swiped-in button, then "Yes".
        View button = grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete);
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, only the first note and the footer remain.
        Wait.until(() -> grid.getAdapter().getCount() == 2);
        assertTrue(row(0).contains("Positive"));
    }

    @Test
    public void theStudentSearchFindsTheStudentsOfTheSchoolOnly() {
        TestSession.signIn();
        StudentPickerActivity search = open(StudentPickerActivity.class, intent(StudentPickerActivity.class));
        ListView found = search.findViewById(R.id.search_list);
        // With no search text the list shows six students of the signed-in school.
        Wait.until(() -> found.getAdapter().getCount() == 6);
        ((EditText) search.findViewById(R.id.search_text)).setText("hughes");
        // The count is checked right after the text change, with no wait.
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void anAnecdotalWithoutATypeIsNotSaved() {
        TestSession.signIn();
        AnecdotalsDetailActivity detail = open(AnecdotalsDetailActivity.class, intent(AnecdotalsDetailActivity.class, "id", "1001"));
        // No type was picked, so the save is refused: a toast shows the save error string and the
        // screen stays open.
        detail.findViewById(R.id.anecdotal_save).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.error_network_anecdotal_save), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
