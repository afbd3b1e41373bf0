/*
 * Paging details from a mailbox response: page count, current page and page size. All three are
 * Integer and stay null when absent. The class is Serializable, so it can be put into a Bundle or
 * Intent.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageData implements java.io.Serializable {

    @SerializedName("pageCount")
    @Expose
    private Integer pageCount;
    @SerializedName("currentPage")
    @Expose
    private Integer currentPage;
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;

    public Integer getPageCount() {
        return pageCount;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }
}
