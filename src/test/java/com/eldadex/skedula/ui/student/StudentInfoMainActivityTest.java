/*
 * Opens the student info screen from intent extras for id, name, birth date and image, and checks
 * the details fetched for a student of the signed-in school. Missing counselor and cohort values
 * show as N/A, and the courses button starts the course list for the same student id. A student of
 * another school gets the details error toast and no details. The @Before method signs in so both
 * tests start with a session.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.student.courses.courselist.StudentCourseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StudentInfoMainActivityTest {

    @Before
    public void signIn() {
        TestSession.signIn();
    }

    @Test
    public void showsTheStudentWithNaForMissingCounselorAndCohort() {
        StudentInfoMainActivity info = open(StudentInfoMainActivity.class, intent(StudentInfoMainActivity.class,
                "id", "1005", "name", "Emma Foster", "dob", "2011-05-09T00:00:00.000Z", "image", ""));
        // The detail fields load after the header, so the test waits for the official class before
        // reading any of them.
        Wait.until(() -> !text(info, R.id.official_class_value).isEmpty());

        assertEquals("Emma Foster", text(info, R.id.student_name));
        assertEquals("ID: 1005", text(info, R.id.student_id));
        // The dob extra is an ISO timestamp, and the screen shows only its month, day and year.
        assertEquals("05/09/2011", text(info, R.id.student_dob));
        assertEquals("9A", text(info, R.id.official_class_value));
        assertEquals("09", text(info, R.id.grade_level_value));
        assertEquals("3", text(info, R.id.math_pl_value));
        assertEquals("N/A", text(info, R.id.counselor_value));
        assertEquals("N/A", text(info, R.id.cohort_value));

        info.findViewById(R.id.student_courses).performClick();
        Intent courses = shadowOf(info).getNextStartedActivity();
        assertEquals(StudentCourseListActivity.class.getName(), courses.getComponent().getClassName());
        // The course list receives the id under the studentId key, not under the id key used to
        // open this screen.
        assertEquals("1005", courses.getStringExtra("studentId"));
    }

    @Test
    public void aStudentOfAnotherSchoolIsNotShown() {
        StudentInfoMainActivity info = open(StudentInfoMainActivity.class, intent(StudentInfoMainActivity.class,
                "id", "2001", "name", "Olivia Hughes", "dob", "2013-02-11T00:00:00.000Z"));
        // showedToast matches any toast shown with that text, not only the latest one.
        Wait.until(() -> ShadowToast.showedToast(info.getString(R.string.error_network_student_details)));
        // On that error the detail fields stay empty.
        assertEquals("", text(info, R.id.official_class_value));
    }
}
