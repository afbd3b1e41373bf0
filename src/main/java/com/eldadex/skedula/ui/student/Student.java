package com.eldadex.skedula.ui.student;

import android.graphics.Bitmap;

import com.eldadex.skedula.ui.gradebook.MarkingPeriodAverage;
import com.eldadex.skedula.ui.student.anecdotals.models.Detail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A student: the profile fields of {@link Detail} (GET students/{id}) plus what a course roster
 * (GET .../students) adds for each student: the course, the photo link and the marking-period
 * averages. The screens keep the loaded photo and today's attendance on it.
 */
public class Student extends Detail {

    @Expose
    @SerializedName("courseId")
    private String courseId;

    @Expose
    @SerializedName("studentImageURL")
    private String studentImageURL;

    @Expose
    @SerializedName("markingPeriodAverages")
    private List<MarkingPeriodAverage> markingPeriodAverages = new ArrayList<>();

    private transient Bitmap image;

    private transient Attendance currentAttendance = new Attendance();

    public Student() {
    }

    public String getCourseId() {
        return courseId;
    }

    public String getStudentImageURL() {
        return studentImageURL;
    }

    public List<MarkingPeriodAverage> getMarkingPeriodAverages() {
        return markingPeriodAverages;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Attendance getCurrentAttendance() {
        return currentAttendance;
    }

    public void setCurrentAttendance(Attendance currentAttendance) {
        this.currentAttendance = currentAttendance;
    }
}
