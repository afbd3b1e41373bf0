/*
 * Plain data object that Gson fills from JSON and AnecdotalsDetailActivity edits. The student list
 * starts empty, and getStudents returns that same list, so callers add to and remove from it
 * directly.
 */
package com.eldadex.skedula.ui.student.anecdotals.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An anecdotal record: its type, date (dt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), text and the students
 * it is about.
 */
public class Anecdotal {

    /**
     * Null for a record not yet stored, which is how save chooses POST.
     */
    private String id;
    private String type;
    private String dt;
    private String text;
    private List<Student> students = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Student> getStudents() {
        return students;
    }
}
