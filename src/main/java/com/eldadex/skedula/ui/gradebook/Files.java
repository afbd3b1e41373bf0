/*
 * Holds three lists of file entries (required, supplemental and student uploads) that Gson fills
 * from the matching JSON keys. It can also be flattened into an Android Parcel and rebuilt, so it
 * can pass between components. The Parcel constructor reads the lists in the same order that
 * writeToParcel writes them.
 */
package com.eldadex.skedula.ui.gradebook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Files implements Parcelable {

    /**
     * The element type is Object, so entries stay untyped and callers must inspect each element
     * themselves.
     */
    @SerializedName("required")
    @Expose
    private List<Object> required = new ArrayList<Object>();
    @SerializedName("supplemental")
    @Expose
    private List<Object> supplemental = new ArrayList<Object>();
    @SerializedName("studentUploads")
    @Expose
    private List<Object> studentUploads = new ArrayList<Object>();

    public Files() {
    }

    /**
     * Each list is recreated and then filled in write order, so this order must match
     * writeToParcel or the lists would swap.
     */
    private Files(Parcel in) {
        required = new ArrayList<>();
        in.readList(required, Object.class.getClassLoader());
        supplemental = new ArrayList<>();
        in.readList(supplemental, Object.class.getClassLoader());
        studentUploads = new ArrayList<>();
        in.readList(studentUploads, Object.class.getClassLoader());
    }

    /**
     * Android looks up this public static field, named exactly CREATOR, to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<Files> CREATOR = new Creator<Files>() {
        @Override
        public Files createFromParcel(Parcel in) {
            return new Files(in);
        }

        @Override
        public Files[] newArray(int size) {
            return new Files[size];
        }
    };

    /**
     *
     * @return
     * The required
     */
    public List<Object> getRequired() {
        return required;
    }

    /**
     *
     * @param required
     * The required
     */
    public void setRequired(List<Object> required) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // this object.
        this.required = required;
    }

    /**
     *
     * @return
     * The supplemental
     */
    public List<Object> getSupplemental() {
        return supplemental;
    }

    /**
     *
     * @param supplemental
     * The supplemental
     */
    public void setSupplemental(List<Object> supplemental) {
        this.supplemental = supplemental;
    }

    /**
     *
     * @return
     * The studentUploads
     */
    public List<Object> getStudentUploads() {
        return studentUploads;
    }

    /**
     *
     * @param studentUploads
     * The studentUploads
     */
    public void setStudentUploads(List<Object> studentUploads) {
        this.studentUploads = studentUploads;
    }

    @Override
    public String toString() {
        // Reflection prints every field, including all three lists.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor reads back.
        dest.writeList(required);
        dest.writeList(supplemental);
        dest.writeList(studentUploads);
    }

    @Override
    public int describeContents() {
        // Returning zero declares that no file descriptors are in the parcelled contents.
        return 0;
    }
}
