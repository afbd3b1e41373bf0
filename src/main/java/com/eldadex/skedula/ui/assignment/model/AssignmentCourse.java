/*
 * Extends Course with the per-course details of an assignment: a category string, a fully-marked
 * flag and a list of grading categories that can be filtered by marking period. The inherited
 * Course values it uses (acid, courseId, department, title) are reached only through getters and
 * setters, some of them overridden only to call super. CREATOR and writeToParcel must agree on
 * this order: acid, courseId, category, department, title, flag, then the grading categories.
 */
package com.eldadex.skedula.ui.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.classroom.GradingCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class AssignmentCourse extends Course implements Parcelable{

    /**
     * Maps the JSON key "category"; it is separate from the department held in Course.
     */
    @Expose
    @SerializedName("category")
    private String courseCategory;

    /**
     * Read from JSON but never sent.
     */
    @Expose(serialize = false)
    @SerializedName("isFullyMarked")
    private boolean isFullyMarked;

    private ArrayList<GradingCategory> gradingCategories = new ArrayList<>();
    public int getAssignmentCourseId() {
        return getAcid();
    }

    public void setAcid(int acid) {
        super.setAcid(acid);
    }

    @Override
    public String getCourseId() {
        return super.getCourseId();
    }

    @Override
    public void setCourseId(String courseId) {
        super.setCourseId(courseId);
    }

    public String getCourseCategory() {
        return courseCategory;
    }

    public void setCourseCategory(String courseCategory) {
        this.courseCategory = courseCategory;
    }

    public boolean isFullyMarked() {
        return isFullyMarked;
    }

    public void setFullyMarked(boolean fullyMarked) {
        isFullyMarked = fullyMarked;
    }

    public String getCourseDepartment() {
        return getDepartment();
    }

    @Override
    public void setDepartment(String department) {
        super.setDepartment(department);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public static final Parcelable.Creator<AssignmentCourse> CREATOR = new Parcelable.Creator<AssignmentCourse>() {
        @Override
        public AssignmentCourse createFromParcel(Parcel in) {
            AssignmentCourse course = new AssignmentCourse();
            // Each value is read with readValue to pair with writeValue on the writing side. The
            // title is the only exception, pairing readString with writeString.
            course.setAcid((Integer)in.readValue(Integer.class.getClassLoader()));
            course.setCourseId((String)in.readValue(String.class.getClassLoader()));
            course.setCourseCategory((String)in.readValue(String.class.getClassLoader()));
            course.setDepartment((String) in.readValue(String.class.getClassLoader()));
            course.setTitle(in.readString());
            // The flag was written as a boxed Boolean by writeValue and is unboxed here.
            course.setFullyMarked((Boolean)in.readValue(boolean.class.getClassLoader()));
            // Appends into the list made by the field initializer.
            in.readTypedList(course.gradingCategories, GradingCategory.CREATOR);
            return course;
        }

        @Override
        public AssignmentCourse[] newArray(int size) {
            return new AssignmentCourse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getAcid());
        dest.writeValue(getCourseId());
        dest.writeValue(getCourseCategory());
        dest.writeValue(getDepartment());
        dest.writeString(getTitle());
        dest.writeValue(isFullyMarked());
        dest.writeTypedList(gradingCategories);
    }

    public ArrayList<GradingCategory> getGradingCategories(){
        return gradingCategories;
    }

    /**
     * Keeps categories for the given period plus those with period 0, which this filter matches
     * for any period. For example, with entries for periods 0, 1 and 2 and markingPeriod 1, the
     * period-0 and period-1 entries are kept.
     */
    private ArrayList<GradingCategory> getGradingCategories(int markingPeriod){
        ArrayList<GradingCategory> categories = new ArrayList<>();

        for (GradingCategory gc : this.gradingCategories){
            if (gc.getMarkingPeriod() == markingPeriod || gc.getMarkingPeriod() == 0) categories.add(gc);
        }

        return categories;
    }

    /**
     * Returns the names in list order, period-0 categories included.
     */
    public ArrayList<String> getGradingCategoryNames(int markingPeriod){
        ArrayList<String> names = new ArrayList<>();
        for (GradingCategory gc : getGradingCategories(markingPeriod)){
            names.add(gc.getCategory());
        }

        return names;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setGradingCategories(ArrayList<GradingCategory> categories){
        this.gradingCategories = categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
