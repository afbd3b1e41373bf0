/*
 * Holds the courses that meet on one named weekday, for one adapter row.
 */
package com.eldadex.skedula.ui.student.schedule;

import java.util.List;

class SortedSchedule {

    public String day;
    public List<ScheduleCourse> scheduleCourses;

}
