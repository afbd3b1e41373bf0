/*
 * Opens a student's week schedule and checks its seven day columns. Each course appears as its
 * period, name, room and teacher, and the first and last columns show an off-day marker. The test
 * then rebinds the adapter and checks that each column still lists its courses once, not twice.
 */
package com.eldadex.skedula.ui.student;

import static com.eldadex.skedula.ui.student.StudentScreens.intent;
import static com.eldadex.skedula.ui.student.StudentScreens.open;
import static com.eldadex.skedula.ui.student.StudentScreens.texts;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.student.schedule.StudentScheduleActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class StudentScheduleTest {

    @Test
    public void showsSevenDaysWithTheCoursesByPeriodAndOffDays() {
        TestSession.signIn();
        StudentScheduleActivityNew schedule = open(StudentScheduleActivityNew.class,
                intent(StudentScheduleActivityNew.class, "id", "1001"));
        RecyclerView days = schedule.findViewById(R.id.day_list);
        // The adapter is set once the schedule has loaded; settle then lays out every column.
        Wait.until(() -> days.getAdapter() != null);
        StudentScreens.settle();
        // All seven columns are on screen at the 360 dp default-free layout, so getChildCount
        // equals the number of days.
        assertEquals(7, days.getChildCount());

        // Maya takes English 9 (period 1, every weekday) and Biology (period 3, Tue and Thu).
        assertEquals(Arrays.asList("", "Day", "Off", ""), texts(days.getChildAt(0)));
        assertEquals(Arrays.asList("1", "English 9", "101", "Ada Lovelace"), texts(days.getChildAt(1)));
        // A day with two courses lists them in period order, four texts per course.
        assertEquals(Arrays.asList("1", "English 9", "101", "Ada Lovelace", "3", "Biology", "Lab 2", "Ada Lovelace"),
                texts(days.getChildAt(2)));
        assertEquals(Arrays.asList("", "Day", "Off", ""), texts(days.getChildAt(6)));

        // rebinding the columns shows each day's courses once
        days.getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged rebinds every column, and settle lets the layout pass run; the same
        // texts must come back without repeats.
        StudentScreens.settle();
        assertEquals(Arrays.asList("1", "English 9", "101", "Ada Lovelace", "3", "Biology", "Lab 2", "Ada Lovelace"),
                texts(days.getChildAt(2)));
    }
}
