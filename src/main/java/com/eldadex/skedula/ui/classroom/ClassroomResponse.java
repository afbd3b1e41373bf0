/*
 * Gson target for a response holding separate classroom and course lists, plus a merged view of
 * both as AbstractCourse entries.
 */
package com.eldadex.skedula.ui.classroom;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassroomResponse {

    @SerializedName("classrooms")
    private List<Classroom> classroomList;

    public List<Classroom> getClassroomList() { return classroomList; }

    @SerializedName("courses")
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }

    private ArrayList<AbstractCourse> abstractCourses = null;

    /**
     * Built on the first call and then cached, with classrooms first and courses after. Both lists
     * must be non-null, and later changes to them do not show up in the cached list.
     */
    public ArrayList<AbstractCourse> getAbstractCourses() {
        if (abstractCourses == null) {
            abstractCourses = new ArrayList<>();
            abstractCourses.addAll(classroomList);
            abstractCourses.addAll(courses);
        }

        return abstractCourses;
    }

}
