/*
 * A classroom that groups several Course objects, filled from JSON by Gson and sent between
 * Android components as a Parcelable. Its classroomId serves as the AbstractCourse id, while the
 * title is held by the superclass. A flag records whether permissions were loaded, and the parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Classroom extends AbstractCourse {
 
    @Expose
    @SerializedName("classroomId")
    private String classroomId;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    @Expose
    @SerializedName("courses")
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    /**
     * Set by callers once permissions for this classroom have been loaded; parceled as a single
     * byte, 1 for true.
     */
    private boolean permissionFetched;

    @Override
    public boolean arePermissionsFetched() {
        return permissionFetched;
    }

    @Override
    public void setPermissionsFetched(boolean permissionFetched) {
        this.permissionFetched = permissionFetched;
    }

    @Override
    public String getId() {
        return classroomId;
    }

    public Classroom() {
        
    }

    /**
     * The order id, flag, courses, title is what the Parcel constructor reads back; changing one
     * side without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classroomId);
        dest.writeByte(this.permissionFetched ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.courses);
        dest.writeString(super.getTitle());
    }

    protected Classroom(Parcel in) {
        this.classroomId = in.readString();
        this.permissionFetched = in.readByte() != 0;
        this.courses = in.createTypedArrayList(Course.CREATOR);
        super.setTitle(in.readString());
    }

    public static final Parcelable.Creator<Classroom> CREATOR = new Parcelable.Creator<Classroom>() {
        @Override
        public Classroom createFromParcel(Parcel source) {
            return new Classroom(source);
        }

        @Override
        public Classroom[] newArray(int size) {
            return new Classroom[size];
        }
    };

    /**
     * Joins course ids with a comma and space, so ids A, B, C give "A, B, C". The builder starts
     * from the first id so no separator leads, which means courses must be non-null and non-empty
     * or get(0) throws.
     */
    public String getIdList() {
        StringBuilder ids = new StringBuilder(courses.get(0).getCourseId());

        for (int i = 1; i < courses.size(); i++) {
            ids.append(", ").append(courses.get(i).getCourseId());
        }

        return ids.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
