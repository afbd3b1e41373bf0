/*
 * Wraps a list of Anecdotal records for Gson deserialization. The list starts empty, so callers
 * get an empty list rather than null until it is replaced.
 */
package com.eldadex.skedula.ui.student.anecdotals.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

class AnecdotalResponse {

    @Expose
    private List<Anecdotal> anecdotals = new ArrayList<>();

    public List<Anecdotal> getAnecdotals() {
        return anecdotals;
    }

    public void setAnecdotals(List<Anecdotal> anecdotals) {
        this.anecdotals = anecdotals;
    }

}
