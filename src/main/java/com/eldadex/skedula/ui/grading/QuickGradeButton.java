/*
 * A Gson model for one quick-grade button: its id, the grade and comment it applies, and a
 * standard grade. Only fields marked @Expose are included when Gson is set to require that
 * annotation. Each field maps to the JSON key of the same name.
 */
package com.eldadex.skedula.ui.grading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

class QuickGradeButton {

    /**
     * This is a boxed Integer, so a button whose JSON lacks the key keeps null instead of 0.
     */
    @SerializedName("buttonId")
    @Expose
    private Integer buttonId;
    @SerializedName("grade")
    @Expose
    private String grade;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("standardGrade")
    @Expose
    private String standardGrade;

    /**
     * 
     * @return
     *     The buttonId
     */
    public Integer getButtonId() {
        return buttonId;
    }

    /**
     * 
     * @param buttonId
     *     The buttonId
     */
    public void setButtonId(Integer buttonId) {
        this.buttonId = buttonId;
    }

    /**
     * 
     * @return
     *     The grade
     */
    public String getGrade() {
        return grade;
    }

    /**
     * 
     * @param grade
     *     The grade
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * 
     * @return
     *     The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * 
     * @param comment
     *     The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 
     * @return
     *     The standardGrade
     */
    public String getStandardGrade() {
        return standardGrade;
    }

    /**
     * 
     * @param standardGrade
     *     The standardGrade
     */
    public void setStandardGrade(String standardGrade) {
        this.standardGrade = standardGrade;
    }
    @Override
    public String toString() {
        // The string is built by reflection over every field, so fields added later appear without
        // any change here.
        return ToStringBuilder.reflectionToString(this);
    }

}
