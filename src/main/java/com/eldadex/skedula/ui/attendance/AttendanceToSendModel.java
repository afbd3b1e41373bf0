/*
 * Stores one course's data as a Realm object made only of string fields, keyed by course id, with
 * separate text fields for the course, its attendance list, classroom, notify type and a date.
 * Callers serialize and parse these strings themselves, and nothing here checks their content.
 */
package com.eldadex.skedula.ui.attendance;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AttendanceToSendModel extends RealmObject {
    /**
     * As the primary key, courseId lets Realm hold at most one object per course, so saving again
     * for the same course must update that object rather than add a second one.
     */
    @PrimaryKey
    private String courseId;
    private String courseJson;
    private String attendancesToSendJson;
    private String courseClassroomJson;
    /**
     * Kept as plain text, so no date format is enforced.
     */
    private String notifyDate;
    private String notifyTypeJson;
    private String testString;

    /**
     * Realm needs a public no-argument constructor to build objects it reads back.
     */
    public AttendanceToSendModel() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseJson() {
        return courseJson;
    }

    public void setCourseJson(String courseJson) {
        this.courseJson = courseJson;
    }

    public String getAttendancesToSendJson() {
        return attendancesToSendJson;
    }

    public void setAttendancesToSendJson(String attendancesToSendJson) {
        this.attendancesToSendJson = attendancesToSendJson;
    }

    public String getCourseClassroomJson() {
        return courseClassroomJson;
    }

    public void setCourseClassroomJson(String courseClassroomJson) {
        this.courseClassroomJson = courseClassroomJson;
    }

    public String getNotifyDate() {
        return notifyDate;
    }

    public void setNotifyDate(String notifyDate) {
        this.notifyDate = notifyDate;
    }

    public String getNotifyTypeJson() {
        return notifyTypeJson;
    }

    public void setNotifyTypeJson(String notifyTypeJson) {
        this.notifyTypeJson = notifyTypeJson;
    }

    public String getTestString() {
        return testString;
    }

    public void setTestString(String testString) {
        this.testString = testString;
    }
}
