/*
 * Gson fills both fields by their JSON names. attendances starts as an empty list, so a response
 * without that key gives an empty list rather than null.
 */
package com.eldadex.skedula.ui.attendance;

import com.eldadex.skedula.ui.student.Attendance;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's attendance records of a course or classroom (GET .../attendance).
 */
public class StudentAttendance {

    @SerializedName("studentId")
    private String studentId;

    @SerializedName("attendances")
    private List<Attendance> attendances = new ArrayList<>();

    public StudentAttendance() {
    }

    public String getStudentId() {
        return studentId;
    }

    public List<Attendance> getAttendances() {
        return attendances;
    }
}
