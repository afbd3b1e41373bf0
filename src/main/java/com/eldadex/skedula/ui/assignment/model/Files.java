/*
 * Holds three untyped lists of file entries: required, supplemental and student uploads. Gson
 * fills them, and they are parceled with writeList and readList. Because the elements are plain
 * Object, Gson builds them as maps, lists, strings, numbers or booleans. Parcel writes each
 * element with writeValue, so only types it supports can be parceled. createFromParcel appends
 * into the lists made by the field initializers, in the order writeToParcel writes them.
 */
package com.eldadex.skedula.ui.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Files implements Parcelable
{

    @Expose
    @SerializedName("required")
    private List<Object> required = new ArrayList<Object>();

    @Expose
    @SerializedName("supplemental")
    private List<Object> supplemental = new ArrayList<Object>();

    @Expose
    @SerializedName("studentUploads")
    private List<Object> studentUploads = new ArrayList<Object>();

    /**
     * 
     * @return
     *     The required
     */
    public List<Object> getRequired() {
        return required;
    }

    /**
     * 
     * @param required
     *     The required
     */
    public void setRequired(List<Object> required) {
        this.required = required;
    }

    /**
     * 
     * @return
     *     The supplemental
     */
    public List<Object> getSupplemental() {
        return supplemental;
    }

    /**
     * 
     * @param supplemental
     *     The supplemental
     */
    public void setSupplemental(List<Object> supplemental) {
        this.supplemental = supplemental;
    }

    /**
     * 
     * @return
     *     The studentUploads
     */
    public List<Object> getStudentUploads() {
        return studentUploads;
    }

    /**
     * 
     * @param studentUploads
     *     The studentUploads
     */
    public void setStudentUploads(List<Object> studentUploads) {
        this.studentUploads = studentUploads;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    public static final Parcelable.Creator<Files> CREATOR = new Parcelable.Creator<Files> () {
        @Override
        public Files createFromParcel(Parcel in) {
            Files files = new Files();
            // Reads the three lists back in the same order they were written; Object's class
            // loader resolves any class names stored in the parcel.
            in.readList(files.required, Object.class.getClassLoader());
            in.readList(files.supplemental, Object.class.getClassLoader());
            in.readList(files.studentUploads, Object.class.getClassLoader());
            return files;
        }

        @Override
        public com.eldadex.skedula.ui.assignment.model.Files[] newArray(int size) {
            return new Files[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(required);
        dest.writeList(supplemental);
        dest.writeList(studentUploads);
    }
}
