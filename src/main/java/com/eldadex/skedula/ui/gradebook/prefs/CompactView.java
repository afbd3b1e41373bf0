package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The gradebook setting for the compact view (Settings.compactView), a Gson model; no part of the app reads its content.
 */
public class CompactView {
}
