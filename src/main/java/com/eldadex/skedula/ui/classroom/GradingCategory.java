/*
 * A grading category of a course within a marking period, read from JSON by Gson and passed as a
 * Parcelable. Identity rests on the category name alone, because equals and hashCode both ignore
 * course id and marking period, so a set keeps one entry per name. The creator rebuilds an
 * instance through private setters, reading the three parceled fields in write order.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GradingCategory implements Parcelable {
    @SerializedName("courseId")
    private String courseId;

    @SerializedName("category")
    private String category;

    @SerializedName("markingPeriod")
    private int markingPeriod;

    /**
     * Not written to the parcel, so an instance rebuilt by CREATOR holds an empty list.
     */
    private List<Integer> markingPeriods = new ArrayList<>();

    public List<Integer> getMarkingPeriods() {
        return markingPeriods;
    }

    public void setMarkingPeriods(List<Integer> markingPeriods) {
        this.markingPeriods = markingPeriods;
    }

    public String getCategory() {
        return category;
    }

    /**
     * These private setters can be reached from the nested CREATOR, which is their only caller
     * shown.
     */
    private void setCategory(String category) {
        this.category = category;
    }

    public String getCourseId() {
        return courseId;
    }

    private void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getMarkingPeriod() {
        return markingPeriod;
    }

    private void setMarkingPeriod(int markingPeriod) {
        this.markingPeriod = markingPeriod;
    }

    /**
     * Compares only category names, so "Homework" in course 1 equals "Homework" in course 2. The
     * other object's category must be non-null, or the call throws.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof GradingCategory) {
            result = ((GradingCategory) obj).getCategory().equals(this.category);
        } else {
            result = super.equals(obj);
        }

        return result;
    }

    /**
     * Matches equals by hashing only the category name, and gives 0 when it is null.
     */
    @Override
    public int hashCode() {
        return category == null ? 0 : category.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(category);
        dest.writeInt(markingPeriod);
    }

    public static final Parcelable.Creator<GradingCategory> CREATOR = new Parcelable.Creator<GradingCategory>() {
        @Override
        public GradingCategory createFromParcel(Parcel source) {
            GradingCategory newCategory = new GradingCategory();
            newCategory.setCourseId(source.readString());
            newCategory.setCategory(source.readString());
            newCategory.setMarkingPeriod(source.readInt());

            return newCategory;
        }

        @Override
        public GradingCategory[] newArray(int size) {
            return new GradingCategory[size];
        }
    };
}
