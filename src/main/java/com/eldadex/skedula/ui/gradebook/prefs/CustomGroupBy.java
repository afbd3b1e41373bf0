package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The gradebook setting that groups the columns (Settings.customGroupBy), a Gson model; no part of the app reads its content.
 */
public class CustomGroupBy {
}
