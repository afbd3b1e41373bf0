package com.eldadex.skedula.ui.main;

/**
 * Implemented by the screens that host a list view and a seating-chart view of the same course
 * (attendance, grading); the shown fragment asks its host to switch to the other view.
 */
public interface OnSwitchViewListener {

    void useSeatingChartView();

    void useListView();
}
