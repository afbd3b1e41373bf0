/*
 * Gson model with the same seven field names as GradeCreate, with no logic beyond getters and
 * setters. The class is package-private, so only code in the model package can use it.
 */
package com.eldadex.skedula.ui.grading.model;

import com.google.gson.annotations.Expose;

class GradeResponse {

    @Expose
    private String studentId;
    /**
     * pointsPossible and acid are Integer here, unlike GradeCreate's Float and String, so the JSON
     * must hold whole numbers for them to parse.
     */
    @Expose
    private Integer pointsPossible;
    @Expose
    private String courseId;
    @Expose
    private Integer acid;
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

    public Integer getPointsPossible() {
        return pointsPossible;
    }

    public void setPointsPossible(Integer pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Integer getAcid() {
        return acid;
    }

    public void setAcid(Integer acid) {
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
