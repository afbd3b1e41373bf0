/*
 * A Gson model for one course's quick-grade set: the course id and its list of buttons. The JSON
 * key "grades" fills the button list.
 */
package com.eldadex.skedula.ui.grading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

class QuickGradeResponse {

    @SerializedName("courseId")
    @Expose
    private String courseId;
    /**
     * The list starts empty, so a response without a "grades" key yields an empty list rather than
     * null. An explicit "grades": null still sets the field to null.
     */
    @SerializedName("grades")
    @Expose
    private List<QuickGradeButton> quickGradeButtons = new ArrayList<QuickGradeButton>();

    /**
     * 
     * @return
     *     The courseId
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * 
     * @param courseId
     *     The courseId
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * 
     * @return
     *     The quickGradeButtons
     */
    public List<QuickGradeButton> getQuickGradeButtons() {
        return quickGradeButtons;
    }

    /**
     * 
     * @param quickGradeButtons
     *     The quickGradeButtons
     */
    public void setQuickGradeButtons(List<QuickGradeButton> quickGradeButtons) {
        this.quickGradeButtons = quickGradeButtons;
    }

    @Override
    public String toString() {
        // The string is built by reflection over both fields.
        return ToStringBuilder.reflectionToString(this);
    }

}
