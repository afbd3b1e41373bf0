package com.eldadex.skedula.ui.attendance;

import java.util.ArrayList;
import java.util.List;

/**
 * A seating chart (GET .../seatingchart) as the attendance screens read it: the seats and the
 * students without a seat, never null. The lists are the chart's own, so changes to them stay.
 */
public class SeatingResponse extends SeatingChart {

    public List<StudentsUnassigned> getStudents() {
        if (getSeatedStudents() == null) setSeatedStudents(new ArrayList<>());
        return asEntries(getSeatedStudents());
    }

    public List<StudentsUnassigned> getStudentsUnassigned() {
        if (getUnseatedStudents() == null) setUnseatedStudents(new ArrayList<>());
        return asEntries(getUnseatedStudents());
    }

    /** Every StudentSeat is a StudentsUnassigned; the editor adds plain entries to these lists. */
    @SuppressWarnings("unchecked")
    private static List<StudentsUnassigned> asEntries(List<? extends StudentsUnassigned> seats) {
        return (List<StudentsUnassigned>) seats;
    }
}
