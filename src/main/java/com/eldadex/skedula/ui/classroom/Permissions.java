/*
 * Flags for whether grades, assignments and attendance are allowed for a course, received as
 * integers in JSON and exposed as booleans. They are parceled as three ints in a fixed order.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Permissions implements Parcelable {
    @Expose
    @SerializedName("grade")
    private int grade;

    /**
     * Any non-zero value counts as allowed, so 1 or 2 give true and 0 gives false; the other two
     * getters use the same rule.
     */
    public boolean getGrade() {
        return grade != 0;
    }

    @Expose
    @SerializedName("assignment")
    private int assignment;

    public boolean getAssignment() {
        return assignment != 0;
    }

    @Expose
    @SerializedName("attendance")
    private int attendance;

    public boolean getAttendance() {
        return attendance != 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public Permissions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw ints rather than booleans, so the original values survive; the Parcel
     * constructor reads grade, assignment and attendance in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.grade);
        dest.writeInt(this.assignment);
        dest.writeInt(this.attendance);
    }

    Permissions(Parcel in) {
        this.grade = in.readInt();
        this.assignment = in.readInt();
        this.attendance = in.readInt();
    }

    public static final Parcelable.Creator<Permissions> CREATOR = new Parcelable.Creator<Permissions>() {
        @Override
        public Permissions createFromParcel(Parcel source) {
            return new Permissions(source);
        }

        @Override
        public Permissions[] newArray(int size) {
            return new Permissions[size];
        }
    };
}
