/*
 * Model of a student's grade on an assignment, read from JSON with Gson and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor move the thirteen
 * fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.eldadex.skedula.ui.grading.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Grade implements Parcelable {

    /**
     * Used by the platform to rebuild a Grade from a Parcel and to make typed arrays.
     */
    public static final Parcelable.Creator<Grade> CREATOR = new Parcelable.Creator<Grade>() {
        @Override
        public Grade createFromParcel(Parcel source) {
            return new Grade(source);
        }

        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }
    };
    @Expose
    private String comment;
    @Expose
    private String courseId;
    @Expose
    private Integer curve;
    @Expose
    private String firstName;
    @Expose
    private String gradeType;
    @Expose
    private String lastName;
    @Expose
    private String mark;
    /**
     * Holds a whole number, unlike the points fields, which are Double.
     */
    @Expose
    private Integer percentageEarned;
    @Expose
    private Double pointsEarned;
    @Expose
    private Double pointsPossible;
    @Expose
    private Double rawPointsEarned;
    @Expose
    private String studentId;
    @SerializedName("studentImage")
    private String studentImage;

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

    public Integer getCurve() {
        return curve;
    }

    public void setCurve(Integer curve) {
        this.curve = curve;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Integer getPercentageEarned() {
        return percentageEarned;
    }

    public void setPercentageEarned(Integer percentageEarned) {
        this.percentageEarned = percentageEarned;
    }

    public Double getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(Double pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public Double getPointsPossible() {
        return pointsPossible;
    }

    public void setPointsPossible(Double pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public Double getRawPointsEarned() {
        return rawPointsEarned;
    }

    public void setRawPointsEarned(Double rawPointsEarned) {
        this.rawPointsEarned = rawPointsEarned;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    @Override
    public int describeContents() {
        // Returns zero: nothing in the parcel needs special handling such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Grade(Parcel) exactly, since a parcel
        // carries no field names; adding or moving a field means changing both.
        dest.writeString(this.comment);
        dest.writeString(this.courseId);
        // Boxed numbers go through writeValue, which records a type tag. A null curve, percentage
        // or point value is therefore written as null and read back as null.
        dest.writeValue(this.curve);
        dest.writeString(this.firstName);
        dest.writeString(this.gradeType);
        dest.writeString(this.lastName);
        dest.writeString(this.mark);
        dest.writeValue(this.percentageEarned);
        dest.writeValue(this.pointsEarned);
        dest.writeValue(this.pointsPossible);
        dest.writeValue(this.rawPointsEarned);
        dest.writeString(this.studentId);
        dest.writeString(this.studentImage);
    }

    /**
     * Public no-argument constructor, which Gson uses to create instances.
     */
    public Grade() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; readValue returns boxed values,
     * which are cast back to Integer or Double.
     */
    private Grade(Parcel in) {
        this.comment = in.readString();
        this.courseId = in.readString();
        this.curve = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firstName = in.readString();
        this.gradeType = in.readString();
        this.lastName = in.readString();
        this.mark = in.readString();
        this.percentageEarned = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pointsEarned = (Double) in.readValue(Double.class.getClassLoader());
        this.pointsPossible = (Double) in.readValue(Double.class.getClassLoader());
        this.rawPointsEarned = (Double) in.readValue(Double.class.getClassLoader());
        this.studentId = in.readString();
        this.studentImage = in.readString();
    }
}
