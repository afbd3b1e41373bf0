/*
 * Holds one assignment, exchanged with the server as JSON through Gson and passed between Android
 * components in a Parcel. Fields marked @Expose(serialize = false), such as the id, course
 * metadata, edit info, isDeleted, color and files, are read from JSON but left out of outgoing
 * JSON when Gson honors @Expose. writeToParcel and the Parcel constructor must handle fields in
 * the same order with matching methods, because a Parcel carries no field names.
 */
package com.eldadex.skedula.ui.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Assignment implements Parcelable{

    /**
     * String keys for bundle or intent extras; this class itself does not use them.
     */
    public static final String ASSIGN_OBJ = "assignment";
    public static final String ASSIGN_ID = "assignmentId";
    public static final String CAN_EDIT = "canEdit";

    /**
     * Received from the server but never sent, so outgoing JSON carries no id.
     */
    @Expose(serialize = false)
    @SerializedName("assignmentId")
    private String assignmentId;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Boxed, so a missing value stays null; writeValue and readValue carry that null through the
     * parcel as well.
     */
    @Expose
    @SerializedName("markingPeriod")
    private Integer markingPeriod;

    @Expose
    @SerializedName("pointsPossible")
    private Float pointsPossible;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("weight")
    private Double weight;

    /**
     * A primitive, so it defaults to false when the JSON lacks the key. In the parcel it is stored
     * as a single byte, 1 or 0.
     */
    @Expose
    @SerializedName("isExtraCredit")
    private boolean isExtraCredit;

    @Expose
    @SerializedName("extraCreditWorth")
    private Double extraCreditWorth;

    @Expose
    @SerializedName("isGraded")
    private boolean isGraded;

    /**
     * Gson parses this with its configured date format. In the parcel, writeValue stores a Date as
     * a Serializable.
     */
    @Expose
    @SerializedName("viewDate")
    private Date viewDate;

    @Expose
    @SerializedName("dueDate")
    private Date dueDate;

    @Expose(serialize = false)
    @SerializedName("courseCategory")
    private String courseCategory;

    @Expose(serialize = false)
    @SerializedName("courseDepartment")
    private String courseDepartment;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose(serialize = false)
    @SerializedName("lastEditDate")
    private String lastEditDate;

    @Expose(serialize = false)
    @SerializedName("lastEditBy")
    private String lastEditBy;

    /**
     * An int flag that defaults to 0 when absent from the JSON.
     */
    @Expose(serialize = false)
    @SerializedName("isDeleted")
    private int isDeleted;

    /**
     * Starts empty, so it is non-null when the JSON lacks the key; the Parcel constructor replaces
     * it.
     */
    @Expose
    @SerializedName("courses")
    private ArrayList<AssignmentCourse> courses = new ArrayList<AssignmentCourse>();

    @Expose(serialize = false)
    @SerializedName("color")
    private String color;

    /**
     * A nested Parcelable, read from JSON only; it may be null.
     */
    @Expose(serialize = false)
    @SerializedName("files")
    private Files files;

    /**
     * No args constructor for use in serialization
     *
     */
    public Assignment() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field to one side without the
     * other shifts every later read.
     */
    protected Assignment(Parcel p){
        assignmentId = p.readString();
        title = p.readString();
        markingPeriod = (Integer) p.readValue(Integer.class.getClassLoader());
        pointsPossible = (Float) p.readValue(Double.class.getClassLoader());
        category = p.readString();
        weight = (Double) p.readValue(Double.class.getClassLoader());
        // Any non-zero byte counts as true, matching the 0x01 or 0x00 that writeToParcel writes.
        isExtraCredit = p.readByte() != 0x00;
        extraCreditWorth = (Double) p.readValue(Double.class.getClassLoader());
        isGraded = p.readByte() != 0x00;
        viewDate = (Date) p.readValue(Date.class.getClassLoader());
        dueDate = (Date) p.readValue(Date.class.getClassLoader());
        courseCategory = p.readString();
        courseDepartment = p.readString();
        description = p.readString();
        lastEditDate = p.readString();
        lastEditBy = p.readString();
        isDeleted = p.readInt();
        color = p.readString();
        // Builds a new list, each element created through AssignmentCourse.CREATOR.
        courses = p.createTypedArrayList(AssignmentCourse.CREATOR);
        // Returns null if writeParcelable wrote a null files value.
        files = p.readParcelable(Files.class.getClassLoader());
    }

    /**
     * 
     * @return
     *     The assignmentId
     */
    public String getAssignmentId() {
        return assignmentId;
    }

    /**
     * 
     * @param assignmentId
     *     The assignmentId
     */
    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The markingPeriod
     */
    public Integer getMarkingPeriod() {
        return markingPeriod;
    }

    /**
     * 
     * @param markingPeriod
     *     The markingPeriod
     */
    public void setMarkingPeriod(Integer markingPeriod) {
        this.markingPeriod = markingPeriod;
    }

    /**
     * 
     * @return
     *     The pointsPossible
     */
    public Float getPointsPossible() {
        return pointsPossible;
    }

    /**
     * 
     * @param pointsPossible
     *     The pointsPossible
     */
    public void setPointsPossible(Float pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    /**
     * 
     * @return
     *     The category
     */
    public String getCategory() {
        return category;
    }

    /**
     * 
     * @param category
     *     The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 
     * @return
     *     The weight
     */
    public Double getWeight() {
        return weight;
    }

    /**
     * 
     * @param weight
     *     The weight
     */
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * 
     * @return
     *     The isExtraCredit
     */
    public boolean isIsExtraCredit() {
        return isExtraCredit;
    }

    /**
     * 
     * @param isExtraCredit
     *     The isExtraCredit
     */
    public void setIsExtraCredit(boolean isExtraCredit) {
        this.isExtraCredit = isExtraCredit;
    }

    /**
     * 
     * @return
     *     The extraCreditWorth
     */
    public Double getExtraCreditWorth() {
        return extraCreditWorth;
    }

    /**
     * 
     * @param extraCreditWorth
     *     The extraCreditWorth
     */
    public void setExtraCreditWorth(Double extraCreditWorth) {
        this.extraCreditWorth = extraCreditWorth;
    }

    /**
     * 
     * @return
     *     The isGraded
     */
    public boolean isIsGraded() {
        return isGraded;
    }

    /**
     * 
     * @param isGraded
     *     The isGraded
     */
    public void setIsGraded(boolean isGraded) {
        this.isGraded = isGraded;
    }

    /**
     * 
     * @return
     *     The viewDate
     */
    public Date getViewDate() {
        return viewDate;
    }

    /**
     * 
     * @param viewDate
     *     The viewDate
     */
    public void setViewDate(Date viewDate) {
        this.viewDate = viewDate;
    }

    /**
     * 
     * @return
     *     The dueDate
     */
    public Date getDueDate() {
        return dueDate;
    }

    /**
     * 
     * @param dueDate
     *     The dueDate
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * 
     * @return
     *     The courseCategory
     */
    public String getCourseCategory() {
        return courseCategory;
    }

    /**
     * 
     * @param courseCategory
     *     The courseCategory
     */
    public void setCourseCategory(String courseCategory) {
        this.courseCategory = courseCategory;
    }

    /**
     * 
     * @return
     *     The courseDepartment
     */
    public String getCourseDepartment() {
        return courseDepartment;
    }

    /**
     * 
     * @param courseDepartment
     *     The courseDepartment
     */
    public void setCourseDepartment(String courseDepartment) {
        this.courseDepartment = courseDepartment;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The lastEditDate
     */
    public String getLastEditDate() {
        return lastEditDate;
    }

    /**
     * 
     * @param lastEditDate
     *     The lastEditDate
     */
    public void setLastEditDate(String lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    /**
     * 
     * @return
     *     The lastEditBy
     */
    public String getLastEditBy() {
        return lastEditBy;
    }

    /**
     * 
     * @param lastEditBy
     *     The lastEditBy
     */
    public void setLastEditBy(String lastEditBy) {
        this.lastEditBy = lastEditBy;
    }

    /**
     * 
     * @return
     *     The isDeleted
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    /**
     * 
     * @param isDeleted
     *     The isDeleted
     */
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * 
     * @return
     *     The color
     */
    public String getColor() {
        return color;
    }

    /**
     * 
     * @param color
     *     The color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * A second accessor pair for the same isExtraCredit field; both pairs read and write one
     * value.
     */
    public boolean isExtraCredit() {
        return isExtraCredit;
    }

    public void setExtraCredit(boolean extraCredit) {
        isExtraCredit = extraCredit;
    }

    /**
     * A second accessor pair for isGraded, sharing the field with isIsGraded and setIsGraded.
     */
    public boolean isGraded() {
        return isGraded;
    }

    public void setGraded(boolean graded) {
        isGraded = graded;
    }

    /**
     * Returns the field itself, so changes made by the caller affect this assignment.
     */
    public ArrayList<AssignmentCourse> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<AssignmentCourse> courses) {
        this.courses = courses;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, including the nested courses and files.
        return ToStringBuilder.reflectionToString(this);
    }

    public static final Parcelable.Creator<Assignment> CREATOR = new Parcelable.Creator<Assignment>() {
        @Override
        public Assignment createFromParcel(Parcel in) {
            return new Assignment(in);
        }

        @Override
        public Assignment[] newArray(int size) {
            return new Assignment[size];
        }
    };

    /**
     * Returns 0 because nothing here carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the wire format the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assignmentId);
        dest.writeString(title);
        dest.writeValue(markingPeriod);
        dest.writeValue(pointsPossible);
        dest.writeString(category);
        dest.writeValue(weight);
        dest.writeByte((byte) (isExtraCredit ? 0x01 : 0x00));
        dest.writeValue(extraCreditWorth);
        dest.writeByte((byte) (isGraded ? 0x01 : 0x00));
        dest.writeValue(viewDate);
        dest.writeValue(dueDate);
        dest.writeString(courseCategory);
        dest.writeString(courseDepartment);
        dest.writeString(description);
        dest.writeString(lastEditDate);
        dest.writeString(lastEditBy);
        dest.writeInt(isDeleted);
        dest.writeString(color);
        // Each course is written by AssignmentCourse.writeToParcel, without a class name.
        dest.writeTypedList(courses);
        // writeParcelable writes the class name first, or a null marker when files is null.
        dest.writeParcelable(files, flags);
    }
}
