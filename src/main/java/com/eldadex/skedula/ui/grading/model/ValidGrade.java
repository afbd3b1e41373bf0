package com.eldadex.skedula.ui.grading.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One mark a course allows (an element of ValidGradeResponse's "grades"). maxValue, when set, is
 * the percentage of the points possible that the mark is worth; it may be null or the text "null".
 * minValue "nor" marks an entry that cannot be chosen.
 */
public class ValidGrade {

    @SerializedName("markValue")
    @Expose
    private String markValue;
    @SerializedName("maxValue")
    @Expose
    private String maxValue;
    @SerializedName("minValue")
    @Expose
    private String minValue;

    public String getMarkValue() {
        return markValue;
    }

    public void setMarkValue(String markValue) {
        this.markValue = markValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }
}
