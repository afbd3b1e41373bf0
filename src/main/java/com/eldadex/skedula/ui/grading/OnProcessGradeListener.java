/*
 * Callbacks through which the hosting activity forwards finished grade edits and deletions to the
 * fragment on screen.
 */
package com.eldadex.skedula.ui.grading;

interface OnProcessGradeListener {
    void OnGradeEdit(String studentId);

    void OnGradeDelete(String studentId);

    void OnBulkEdit();

    void OnBulkDelete();
}
