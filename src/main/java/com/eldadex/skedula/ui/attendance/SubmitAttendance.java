/*
 * A bean with a setter per field. All five fields carry @Expose, so even a Gson set to exclude
 * unexposed fields writes them under these names.
 */
package com.eldadex.skedula.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's mark for a date, as the attendance post sends it.
 */
public class SubmitAttendance {

    @Expose
    @SerializedName("studentId")
    private String studentId;

    @Expose
    @SerializedName("courseId")
    private String courseId;

    @Expose
    @SerializedName("mark")
    private String mark;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("comment")
    private String comment;

    /**
     * Callers fill the fields through the setters. Any field left unset stays null, and a default
     * Gson leaves nulls out of the JSON.
     */
    public SubmitAttendance() {
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
