package com.eldadex.skedula.ui.gradebook.prefs;

/**
 * The marking period filter of the gradebook (Filters.mp), a Gson model; no part of the app reads its content.
 */
public class Mp {
}
