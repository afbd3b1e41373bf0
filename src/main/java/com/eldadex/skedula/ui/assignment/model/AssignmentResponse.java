/*
 * Wraps one page of assignments from the server together with its paging data, for Gson parsing
 * and for passing through a Parcel. The list is written with writeList, which sends each
 * Assignment through writeValue, and is read back with Assignment's class loader. pageData goes
 * through writeValue, so PageData must be a type that Parcel.writeValue supports.
 */
package com.eldadex.skedula.ui.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldadex.skedula.ui.mail.model.PageData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AssignmentResponse implements Parcelable{

    @Expose
    @SerializedName("assignments")
    private List<Assignment> assignments = new ArrayList<Assignment>();

    @Expose
    @SerializedName("pageData")
    private PageData pageData;

    /**
     *
     * @return
     *     The assignments
     */
    public List<Assignment> getAssignments() {
        return assignments;
    }

    /**
     *
     * @param assignments
     *     The assignments
     */
    public void setAssignments(List<Assignment> assignments) {
        this.assignments = assignments;
    }

    /**
     *
     * @return
     *     The pageData
     */
    public PageData getPageData() {
        return pageData;
    }

    /**
     *
     * @param pageData
     *     The pageData
     */
    public void setPageData(PageData pageData) {
        this.pageData = pageData;
    }


    public static final Parcelable.Creator<AssignmentResponse> CREATOR = new Parcelable.Creator<AssignmentResponse>() {
        @Override
        public AssignmentResponse createFromParcel(Parcel in) {
            AssignmentResponse res = new AssignmentResponse();
            // Appends into the initially empty list, in the order writeList wrote it.
            in.readList(res.assignments, Assignment.class.getClassLoader());
            res.pageData = (PageData) in.readValue(PageData.class.getClassLoader());
            return res;
        }

        @Override
        public AssignmentResponse[] newArray(int size) {
            return new AssignmentResponse[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(assignments);
        dest.writeValue(pageData);
    }
}
