/*
 * Holds one course's permission values plus its course id as a Gson-mapped bean. Every field is
 * marked @Expose, so it is still read and written when Gson is set to skip unmarked fields.
 */
package com.eldadex.skedula.ui.app.session;

import com.google.gson.annotations.Expose;

public class CoursePermission {

    @Expose
    private Integer canAssignment;
    @Expose
    private Integer canAttendance;
    @Expose
    private Integer canGrade;
    @Expose
    private String courseId;

    public Integer getCanAssignment() {
        return canAssignment;
    }

    public void setCanAssignment(Integer canAssignment) {
        this.canAssignment = canAssignment;
    }

    public Integer getCanAttendance() {
        return canAttendance;
    }

    public void setCanAttendance(Integer canAttendance) {
        this.canAttendance = canAttendance;
    }

    public Integer getCanGrade() {
        return canGrade;
    }

    public void setCanGrade(Integer canGrade) {
        this.canGrade = canGrade;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
