package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The gradebook setting that sorts the columns (Settings.sortBy), a Gson model; no part of the app reads its content.
 */
public class SortBy {
}
