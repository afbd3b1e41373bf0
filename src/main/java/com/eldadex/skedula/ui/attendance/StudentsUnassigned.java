package com.eldadex.skedula.ui.attendance;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a seating chart's "students" (every cell of the grid, row by row; an empty cell
 * has emptySeat true) or "studentsUnassigned" (students without a seat). x and y are the 1-based
 * column and row. The screens keep the student's loaded photo and mark on it.
 */
public class StudentsUnassigned {

    @SerializedName("studentId")
    private String studentId;

    @SerializedName("courseId")
    private String courseId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("mark")
    private String mark;

    @SerializedName("x")
    private int x;

    @SerializedName("y")
    private int y;

    @SerializedName("emptySeat")
    public boolean isEmptySeat;

    private transient Bitmap studentBitmap;

    public StudentsUnassigned() {
    }

    public boolean isEmptySeat() {
        return isEmptySeat;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Bitmap getStudentBitmap() {
        return studentBitmap;
    }

    public void setStudentBitmap(Bitmap studentBitmap) {
        this.studentBitmap = studentBitmap;
    }
}
