/*
 * Gson model of a response listing the allowed grades, with a course id, a minimal classroom
 * record and an allowAllNumerics flag; it has no logic beyond accessors.
 */
package com.eldadex.skedula.ui.grading;

import com.eldadex.skedula.ui.grading.model.ValidGrade;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ValidGradeResponse {

    /**
     * Starts as an empty list, so it stays empty rather than null when the JSON has no grades key.
     */
    @SerializedName("grades")
    @Expose
    private List<ValidGrade> validGrades = new ArrayList<>();
    @SerializedName("classroom")
    @Expose
    private Classroom classroom;
    @SerializedName("courseId")
    @Expose
    private String courseId;

    @SerializedName("allowAllNumerics")
    @Expose
    private Boolean allowAllNumerics;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Classroom getClassroom() {
        return classroom;
    }

    public void setClassroom(Classroom classroom) {
        this.classroom = classroom;
    }

    public Boolean getAllowAllNumerics() {
        return allowAllNumerics;
    }

    public void setAllowAllNumerics(Boolean allowAllNumerics) {
        this.allowAllNumerics = allowAllNumerics;
    }

    public List<ValidGrade> getValidGrades() {
        return validGrades;
    }

    public void setValidGrades(List<ValidGrade> validGrades) {
        this.validGrades = validGrades;
    }

    @Override
    public String toString() {
        // Builds the text from every field of this object by reflection.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Its fields have no accessors; they are filled from the JSON keys id and title.
     */
    private class Classroom {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;
    }
}
