/*
 * Holds a staff member's id and names read from JSON by Gson. It parcels them as three strings so
 * the value can be passed between screens.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A staff member who works on a course (the course's users).
 */
public class User implements Parcelable {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    public User() {
    }

    /**
     * The order userId, firstName, lastName must match writeToParcel, or the names come back in
     * the wrong fields.
     */
    protected User(Parcel in) {
        this.userId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild users from a parcel, including users inside
     * parcelled lists.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
