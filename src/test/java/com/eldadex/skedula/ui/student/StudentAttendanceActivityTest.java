/*
 * Opens a student's attendance screen on the current day, which has no mark in the test data. The
 * test then picks another day through the date dialog and checks that the badge shows that day's
 * mark and the no-data view is hidden.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class StudentAttendanceActivityTest {

    @Test
    public void showsTheMarkOfThePickedDay() {
        TestSession.signIn();
        StudentAttendanceActivity attendance = open(StudentAttendanceActivity.class,
                intent(StudentAttendanceActivity.class, "id", "1001"));
        View noData = attendance.findViewById(R.id.no_data);
        View badge = attendance.findViewById(R.id.attendance_badge);
        // The no-data view becomes visible only once loading has found nothing for the current
        // day.
        Wait.until(() -> noData.getVisibility() == View.VISIBLE); // nothing recorded today

        attendance.findViewById(R.id.attendance_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 10 is the eleventh month, which shows as 11
        // in the formatted date below.
        picker.updateDate(2026, 10, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The badge turns visible only when the picked day has a mark, so waiting on it also waits
        // for the fetch.
        Wait.until(() -> badge.getVisibility() == View.VISIBLE);

        assertEquals("Tue, 11/03/2026", text(attendance, R.id.attendance_date));
        assertEquals("Late", text(attendance, R.id.attendance_text));
        assertEquals(View.GONE, noData.getVisibility());
    }
}
