package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The gradebook setting of its own colours (Settings.customColors), a Gson model; no part of the app reads its content.
 */
public class CustomColors {
}
