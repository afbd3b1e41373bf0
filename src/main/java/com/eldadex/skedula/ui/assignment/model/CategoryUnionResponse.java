/*
 * A plain Gson target. Both arrays are filled from the keys named in @SerializedName and stay null
 * when a key is absent. GradingCategoryPickerActivity reads only categories.
 */
package com.eldadex.skedula.ui.assignment.model;

import com.eldadex.skedula.ui.classroom.GradingCategory;
import com.google.gson.annotations.SerializedName;

/**
 * Json Response of grading categories and which marking periods they appear in
 */
public class CategoryUnionResponse {

    @SerializedName("categories") private GradingCategory[] categories;
    @SerializedName("markingPeriods") private int[] markingPeriods;

    public GradingCategory[] getCategories() {
        return categories;
    }

    public void setCategories(GradingCategory[] categories) {
        this.categories = categories;
    }

    public int[] getMarkingPeriods() {
        return markingPeriods;
    }

    public void setMarkingPeriods(int[] markingPeriods) {
        this.markingPeriods = markingPeriods;
    }
}
