/*
 * Holds the list of anecdotal type strings read from JSON by Gson. The list starts empty and stays
 * that way until a setter or deserialization replaces it.
 */
package com.eldadex.skedula.ui.student.anecdotals.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

class AnecTypeResponse {

    @Expose
    private List<String> anecdotalTypes = new ArrayList<>();

    public List<String> getAnecdotalTypes() {
        return anecdotalTypes;
    }

    public void setAnecdotalTypes(List<String> anecdotalTypes) {
        this.anecdotalTypes = anecdotalTypes;
    }

}
