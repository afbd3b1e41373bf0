/*
 * A single course with its teacher, department, counts, permissions, users and notification
 * settings, read from JSON by Gson and passed between Android components as a Parcelable. The
 * course id serves as the AbstractCourse id and is the only field equality looks at, while the
 * title is held by the superclass. Nested Permissions, CourseClassroomDefinition, User and
 * NotificationSetting values are parceled through their own creators, so the write and read
 * sequences must stay aligned field by field.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Course extends AbstractCourse {

    @Expose
    @SerializedName("courseId")
    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @SerializedName("gradebookMarkingPeriod")
    private String gradebookMarkingPeriod;

    public String getGradebookMarkingPeriod() {
        return gradebookMarkingPeriod;
    }

    @SerializedName("permissions")
    private Permissions permissions;

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    @SerializedName("department")
    private String department;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @SerializedName("classroom")
    private CourseClassroomDefinition classroom;

    public CourseClassroomDefinition getClassroom() {
        return classroom;
    }

    public void setClassroom(CourseClassroomDefinition classroom) {
        this.classroom = classroom;
    }

    /**
     * Parceled with writeDouble and readDouble, so fractional credits such as 0.5 keep their exact
     * value.
     */
    @SerializedName("creditsPossible")
    private double creditsPossible;

    public double getCreditsPossible() {
        return creditsPossible;
    }

    public void setCreditsPossible(double creditsPossible) {
        this.creditsPossible = creditsPossible;
    }

    @SerializedName("teacherName")
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @SerializedName("studentCount")
    private int studentCount;

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    @SerializedName("markingPeriodCount")
    private int markingPeriodCount;

    public int getMarkingPeriodCount() {
        return markingPeriodCount;
    }

    public void setMarkingPeriodCount(int markingPeriodCount) {
        this.markingPeriodCount = markingPeriodCount;
    }

    /**
     * Starts as an empty list, so a Course made with the no-argument constructor has a list to add
     * to rather than null.
     */
    @SerializedName("users")
    private List<User> users = new ArrayList<>();

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @SerializedName("notificationSettings")
    private List<NotificationSetting> notificationSettings = new ArrayList<>();

    public List<NotificationSetting> getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(List<NotificationSetting> notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /**
     * Gson reads this from either the acid or the assignmentCourseId key and writes it back as
     * acid. It is boxed, so an absent value stays null.
     */
    @SerializedName(value = "acid", alternate = "assignmentCourseId")
    private Integer acid;

    public Integer getAcid() {
        return acid;
    }

    public void setAcid(Integer acid) {
        this.acid = acid;
    }

    /**
     * Tracks whether permissions have been loaded for this course; parceled as one byte, 1 for
     * true.
     */
    private boolean permissionsFetched;

    @Override
    public boolean arePermissionsFetched() {
        return permissionsFetched;
    }

    @Override
    public void setPermissionsFetched(boolean permissionsFetched) {
        this.permissionsFetched = permissionsFetched;
    }

    @Override
    public String getId() {
        return courseId;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, so new fields appear in the output without edits here.
        return ToStringBuilder.reflectionToString(this);
    }

    public Course() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue restores acid from
     * its type tag, so a null written comes back as null, and the title is handed to the
     * superclass last.
     */
    protected Course(Parcel in) {
        this.courseId = in.readString();
        this.permissions = in.readParcelable(Permissions.class.getClassLoader());
        this.department = in.readString();
        this.classroom = in.readParcelable(CourseClassroomDefinition.class.getClassLoader());
        this.creditsPossible = in.readDouble();
        this.teacherName = in.readString();
        this.studentCount = in.readInt();
        this.markingPeriodCount = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
        this.notificationSettings = in.createTypedArrayList(NotificationSetting.CREATOR);
        this.acid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.permissionsFetched = in.readByte() != 0;
        super.setTitle(in.readString());
    }

    /**
     * Writes courseId, permissions, department, classroom, credits, teacher, the two counts,
     * users, settings, acid, flag and title in that order. Using writeValue rather than writeInt
     * lets a null acid survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeParcelable(this.permissions, flags);
        dest.writeString(this.department);
        dest.writeParcelable(this.classroom, flags);
        dest.writeDouble(this.creditsPossible);
        dest.writeString(this.teacherName);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.markingPeriodCount);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.notificationSettings);
        dest.writeValue(this.acid);
        dest.writeByte(this.permissionsFetched ? (byte) 1 : (byte) 0);
        dest.writeString(super.getTitle());
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    /**
     * Two courses are equal when their course ids match, whatever their other fields hold; for
     * example, two Course objects with courseId 42 but different teachers are equal. Objects of
     * any other type fall back to the superclass comparison. The incoming course's id must be
     * non-null, since equals is called on it.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame;

        if (object instanceof Course) {
            Course incomingCourse = (Course) object;
            sameSame = incomingCourse.getCourseId().equals(courseId);
        } else {
            sameSame = super.equals(object);
        }

        return sameSame;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
