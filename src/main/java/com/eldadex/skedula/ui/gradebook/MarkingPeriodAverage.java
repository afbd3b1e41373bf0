/*
 * Carries one average for one marking period, mapped field for field by Gson to the JSON keys
 * shown, with plain getters and setters. The adapter finds the entry whose period equals the
 * activity's selected period, then uses averageType for the tab color and average for the
 * displayed number. Every field is a reference type, so a key absent from the JSON leaves that
 * field null.
 */
package com.eldadex.skedula.ui.gradebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class MarkingPeriodAverage
{

    @SerializedName("markingPeriod")
    @Expose
    private String markingPeriod;
    /**
     * Kept as a Double so that a missing average stays null, which the adapter shows as N/A.
     */
    @SerializedName("average")
    @Expose
    private Double average;
    /**
     * Boxed, so a caller that unboxes the result of isCurrent gets a NullPointerException when the
     * key was absent.
     */
    @SerializedName("current")
    @Expose
    private Boolean current;
    /**
     * An empty or null type makes the adapter hide the colored tab.
     */
    @SerializedName("averageType")
    @Expose
    private String averageType;
    @SerializedName("displayAverage")
    @Expose
    private String displayAverage;
    @SerializedName("courseId")
    @Expose
    private String courseId;



    public String getMarkingPeriod() {
        return markingPeriod;
    }

    public void setMarkingPeriod(String markingPeriod) {
        this.markingPeriod = markingPeriod;
    }

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Boolean isCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public String getAverageType() {
        return averageType;
    }

    public void setAverageType(String averageType) {
        this.averageType = averageType;
    }

    public String getDisplayAverage() {
        return displayAverage;
    }

    public void setDisplayAverage(String displayAverage) {
        this.displayAverage = displayAverage;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including any that are null, under its field name.
        return ToStringBuilder.reflectionToString(this);
    }


}
