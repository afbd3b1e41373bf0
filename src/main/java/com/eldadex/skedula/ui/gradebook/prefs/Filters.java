package com.eldadex.skedula.ui.gradebook.prefs;

import com.google.gson.annotations.Expose;

public class Filters {

    @Expose
    private Mp mp;

    /**
     * 
     * @return
     *     The mp
     */
    public Mp getMp() {
        return mp;
    }

    /**
     * 
     * @param mp
     *     The MP
     */
    public void setMp(Mp mp) {
        this.mp = mp;
    }

}
