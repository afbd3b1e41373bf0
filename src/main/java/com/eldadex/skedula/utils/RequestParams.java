/*
 * An ordered list of key/value pairs that NetworkClient appends as already-encoded query
 * parameters; duplicate keys are kept.
 */
package com.eldadex.skedula.utils;

import android.util.Pair;

import java.util.ArrayList;

public class RequestParams extends ArrayList<Pair<String, String>> {

    public RequestParams() {
        super();
    }

    public RequestParams(final String key, final String stringValue) {
        add(key, stringValue);
    }

    public void add(final String key, final String stringValue) {
        final Pair<String, String> param = new Pair<>(key, stringValue);
        add(param);
    }
}
