/*
 * One course entry of a student's schedule, filled from JSON by Gson; each field maps to the JSON
 * key named in its SerializedName, and a single course can meet on several days.
 */
package com.eldadex.skedula.ui.student.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCourse {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("period")
    public String period;

    /**
     * Starts empty, so the day-grouping loop has a list to walk even when the JSON has no "day"
     * key.
     */
    @Expose
    @SerializedName("day")
    public List<String> day = new ArrayList<>();

    @Expose
    @SerializedName("room")
    public String room;

    @Expose
    @SerializedName("teacher")
    public String teacher;

    @Expose
    @SerializedName("courseId")
    public String courseId;

}
