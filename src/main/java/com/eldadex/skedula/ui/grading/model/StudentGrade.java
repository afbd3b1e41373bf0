/*
 * A Gson-mapped and Parcelable record of one student's grade: identity and course fields, the
 * mark, comment and curve, point totals and percentage, plus display data such as names and grade
 * output. Gson fills and writes the fields through their serialized names, and writeToParcel with
 * the Parcel constructor copy all sixteen fields across Android component boundaries. The @Expose
 * marks take effect only if the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 * In that mode the serialize=false fields are read from JSON but not sent back, and any field
 * without @Expose is skipped in both directions.
 */
package com.eldadex.skedula.ui.grading.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentGrade implements Parcelable {

    @SerializedName("acid")
    private String acid;
    @SerializedName("canGrade")
    @Expose (serialize = false) private boolean canGrade;
    @SerializedName("comment")
    private String comment;
    @SerializedName("courseId")
    private String courseId;
    @SerializedName("studentId")
    private String studentId;
    @SerializedName("lastName")
    @Expose (serialize = false) private String lastName;
    @SerializedName("firstName")
    @Expose (serialize = false) private String firstName;
    @SerializedName("curve")
    private float curve;
    @SerializedName("mark")
    private String mark;
    @SerializedName("pointsEarned")
    @Expose (serialize = false) private float pointsEarned;
    @SerializedName("rawPointsEarned")
    @Expose (serialize = false) private float rawPointsEarned;
    @SerializedName("pointsPossible")
    @Expose (serialize = false) private float pointsPossible;
    @SerializedName("percentageEarned")
    @Expose (serialize = false) private float percentageEarned;
    @SerializedName("gradeType")
    @Expose (serialize = false) private String gradeType;
    @SerializedName("gradeOutput")
    @Expose (serialize = false) private String gradeOutput;
    @SerializedName("assignmentId")
    @Expose private String assignmentId;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }


    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public boolean isCanGrade() {
        return canGrade;
    }

    public void setCanGrade(boolean canGrade) {
        this.canGrade = canGrade;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public float getCurve() {
        return curve;
    }

    public void setCurve(float curve) {
        this.curve = curve;
    }


    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public float getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(float pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public float getRawPointsEarned() {
        return rawPointsEarned;
    }

    public void setRawPointsEarned(float rawPointsEarned) {
        this.rawPointsEarned = rawPointsEarned;
    }

    public float getPointsPossible() {
        return pointsPossible;
    }

    public void setPointsPossible(float pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public float getPercentageEarned() {
        return percentageEarned;
    }

    public void setPercentageEarned(float percentageEarned) {
        this.percentageEarned = percentageEarned;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getGradeOutput() {
        return gradeOutput;
    }

    public void setGradeOutput(String gradeOutput) {
        this.gradeOutput = gradeOutput;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acid);
        // Parcel has no boolean writer here, so canGrade becomes a byte: true writes 1, and the
        // constructor reads 1 != 0 back as true.
        dest.writeByte(this.canGrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.comment);
        dest.writeString(this.courseId);
        dest.writeString(this.studentId);
        dest.writeString(this.lastName);
        dest.writeString(this.firstName);
        dest.writeFloat(this.curve);
        dest.writeString(this.mark);
        dest.writeFloat(this.pointsEarned);
        dest.writeFloat(this.rawPointsEarned);
        dest.writeFloat(this.pointsPossible);
        dest.writeFloat(this.percentageEarned);
        dest.writeString(this.gradeType);
        dest.writeString(this.gradeOutput);
        dest.writeString(this.assignmentId);
    }

    /**
     * No-arg constructor, which Gson can use to create instances before filling fields.
     */
    public StudentGrade() {
    }

    /**
     * Rebuilds an instance from the stream written by writeToParcel, in the same order, with any
     * nonzero byte read as true.
     */
    protected StudentGrade(Parcel in) {
        this.acid = in.readString();
        this.canGrade = in.readByte() != 0;
        this.comment = in.readString();
        this.courseId = in.readString();
        this.studentId = in.readString();
        this.lastName = in.readString();
        this.firstName = in.readString();
        this.curve = in.readFloat();
        this.mark = in.readString();
        this.pointsEarned = in.readFloat();
        this.rawPointsEarned = in.readFloat();
        this.pointsPossible = in.readFloat();
        this.percentageEarned = in.readFloat();
        this.gradeType = in.readString();
        this.gradeOutput = in.readString();
        this.assignmentId = in.readString();
    }

    /**
     * Creator that the Parcelable framework looks up by this exact name to unparcel instances and
     * arrays.
     */
    public static final Parcelable.Creator<StudentGrade> CREATOR = new Parcelable.Creator<StudentGrade>() {
        @Override
        public StudentGrade createFromParcel(Parcel source) {
            return new StudentGrade(source);
        }

        @Override
        public StudentGrade[] newArray(int size) {
            return new StudentGrade[size];
        }
    };
}
