package com.eldadex.skedula.ui.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school the user works at, with its current term: an element of GET api/schools/ and of the
 * profile's schools.
 */
public class School {

    @Expose
    @SerializedName("schoolId")
    private String schoolId;

    @Expose
    @SerializedName("schoolName")
    private String schoolName;

    @Expose
    @SerializedName("termId")
    private String termId;

    @Expose
    @SerializedName("schoolTerm")
    private String schoolTerm;

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getTermId() {
        return termId;
    }

    public String getSchoolTerm() {
        return schoolTerm;
    }
}
