/*
 * Gson holder for an image lookup result: whether the image was found, what was requested and its
 * URL.
 */
package com.eldadex.skedula.ui.main;

import com.google.gson.annotations.Expose;

public class Image {

    /**
     * Boxed Boolean, so it stays null when the JSON omits it rather than defaulting to false.
     */
    @Expose
    private Boolean found;
    @Expose
    private String requested;
    @Expose
    private String url;

    public Boolean getFound() {
        return found;
    }

    public void setFound(Boolean found) {
        this.found = found;
    }

    public String getRequested() {
        return requested;
    }

    public void setRequested(String requested) {
        this.requested = requested;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
