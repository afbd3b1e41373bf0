package com.eldadex.skedula.ui.student.anecdotals.models;

/**
 * A student an anecdotal is about: the studentId, firstName and lastName of the profile fields in
 * {@link Detail}.
 */
public class Student extends Detail {
}
