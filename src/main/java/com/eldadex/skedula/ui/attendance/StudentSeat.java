package com.eldadex.skedula.ui.attendance;

/**
 * The seat entries of a {@link SeatingChart} as Gson creates them: the same JSON element as
 * {@link StudentsUnassigned}, so that {@link SeatingResponse} hands the same objects to the
 * attendance screens.
 */
public class StudentSeat extends StudentsUnassigned {
}
