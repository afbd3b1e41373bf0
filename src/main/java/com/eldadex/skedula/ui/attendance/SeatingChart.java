/*
 * Holds a seating chart mapped to JSON by Gson: the grid size in rows and columns, the students
 * placed in seats and the students not yet placed. The two lists use the JSON keys "students" and
 * "studentsUnassigned" rather than the field names.
 */
package com.eldadex.skedula.ui.attendance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class SeatingChart {

    @SerializedName("rows")
    private int rows;

    @SerializedName("columns")
    private int columns;

    @SerializedName("students")
    private List<StudentSeat> seatedStudents;

    @SerializedName("studentsUnassigned")
    private List<StudentSeat> unseatedStudents;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Returns the stored list itself, not a copy; it stays null when the JSON had no "students"
     * key.
     */
    public List<StudentSeat> getSeatedStudents() {
        return seatedStudents;
    }

    public void setSeatedStudents(List<StudentSeat> seatedStudents) {
        this.seatedStudents = seatedStudents;
    }

    public List<StudentSeat> getUnseatedStudents() {
        return unseatedStudents;
    }

    public void setUnseatedStudents(List<StudentSeat> unseatedStudents) {
        this.unseatedStudents = unseatedStudents;
    }

}
