/*
 * Holds a classroom id and title read from JSON by Gson. It parcels them as two strings so the
 * value can travel in intents and bundles.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The classroom a course belongs to, as the course's "classroom" object names it.
 */
public class CourseClassroomDefinition implements Parcelable {

    @Expose
    @SerializedName("classroomId")
    private String classroomId;

    @Expose
    @SerializedName("title")
    private String title;

    public CourseClassroomDefinition() {
    }

    /**
     * Reads in the same order writeToParcel writes, classroomId then title. Changing one order
     * without the other would swap the two values.
     */
    protected CourseClassroomDefinition(Parcel in) {
        this.classroomId = in.readString();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classroomId);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel. newArray supplies
     * typed arrays.
     */
    public static final Parcelable.Creator<CourseClassroomDefinition> CREATOR =
            new Parcelable.Creator<CourseClassroomDefinition>() {
        @Override
        public CourseClassroomDefinition createFromParcel(Parcel source) {
            return new CourseClassroomDefinition(source);
        }

        @Override
        public CourseClassroomDefinition[] newArray(int size) {
            return new CourseClassroomDefinition[size];
        }
    };
}
