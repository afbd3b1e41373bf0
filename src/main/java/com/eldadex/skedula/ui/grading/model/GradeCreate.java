/*
 * Gson request body for creating a grade: student and course ids, points possible, mark, curve and
 * comment, plus acid. It is a plain holder with getters and setters and no logic.
 */
package com.eldadex.skedula.ui.grading.model;

import com.google.gson.annotations.Expose;

public class GradeCreate {

    @Expose
    private String studentId;
    @Expose
    private Float pointsPossible;
    @Expose
    private String courseId;
    @Expose
    private String acid;
    @Expose
    private String mark;
    @Expose
    private Integer curve;
    @Expose
    private String comment;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public Float getPointsPossible() {
        return pointsPossible;
    }

    public void setPointsPossible(Float pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Integer getCurve() {
        return curve;
    }

    public void setCurve(Integer curve) {
        this.curve = curve;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
