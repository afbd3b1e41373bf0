package com.eldadex.skedula.ui.grading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * How a course shows grades (GET /courses/{id}/gradeDisplay): its performance levels, each a range
 * of percentages with a colour code.
 */
public class CourseGradeDisplay {

    @SerializedName("performanceLevels")
    @Expose
    private List<PerformanceLevel> performanceLevels = new ArrayList<>();

    public List<PerformanceLevel> getPerformanceLevels() {
        return performanceLevels;
    }

    /**
     * A range of percentages, both ends included, and its colour: 1 red, 2 yellow, 3 green,
     * 4 blue.
     */
    public static class PerformanceLevel {

        @SerializedName("minRange")
        @Expose
        private float minRange;
        @SerializedName("maxRange")
        @Expose
        private float maxRange;
        @SerializedName("color")
        @Expose
        private int color;

        public float getMinRange() {
            return minRange;
        }

        public float getMaxRange() {
            return maxRange;
        }

        public int getColor() {
            return color;
        }
    }
}
