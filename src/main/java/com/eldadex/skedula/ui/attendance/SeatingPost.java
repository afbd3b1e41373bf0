/*
 * Carries one seat assignment for Gson: course, student, grid position x and y, and whether the
 * seat is empty.
 */
package com.eldadex.skedula.ui.attendance;

import com.google.gson.annotations.SerializedName;

class SeatingPost {

    @SerializedName("courseId")
    public String courseId;

    @SerializedName("studentId")
    public String studentId;

    @SerializedName("x")
    public int x;

    @SerializedName("y")
    public int y;

    @SerializedName("emptySeat")
    public Boolean isEmptySeat;

}
