/*
 * Holds one marking period name that Gson reads from and writes to the "markingPeriod" JSON key;
 * toString lists its fields by reflection.
 */
package com.eldadex.skedula.ui.gradebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

class MarkingPeriod
{
    @SerializedName("markingPeriod")
    @Expose
    private String markingPeriod;

    public String getMarkingPeriod() {
        return markingPeriod;
    }

    public void setMarkingPeriod(String markingPeriod) {
        this.markingPeriod = markingPeriod;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
