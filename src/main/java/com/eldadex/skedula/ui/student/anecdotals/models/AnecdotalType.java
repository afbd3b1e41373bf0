package com.eldadex.skedula.ui.student.anecdotals.models;

/**
 * One kind of anecdotal, as GET /anecdotals/types lists them.
 */
public class AnecdotalType {

    private String type;

    public String getType() {
        return type;
    }
}
