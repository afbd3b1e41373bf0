package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The gradebook setting that orders the students (Settings.orderBy), a Gson model; no part of the app reads its content.
 */
public class OrderBy {
}
