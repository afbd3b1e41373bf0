/*
 * Holds one attendance record as Gson maps it: the course, the day and the mark, each bound to its
 * JSON name. The public no-argument constructor lets Student start every student with an empty
 * record before a real one is set.
 */
package com.eldadex.skedula.ui.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A student's attendance mark in a course on a day.
 */
public class Attendance {

    @Expose
    @SerializedName("courseId")
    private String courseId;

    @Expose
    @SerializedName("date")
    private Date date;

    @Expose
    @SerializedName("mark")
    private String mark;

    public Attendance() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
