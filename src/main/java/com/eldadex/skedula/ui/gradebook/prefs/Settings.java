package com.eldadex.skedula.ui.gradebook.prefs;

import com.google.gson.annotations.Expose;

public class Settings {

    @Expose
    private OrderBy orderBy;
    @Expose
    private SortBy sortBy;
    @Expose
    private CustomGroupBy customGroupBy;
    @Expose
    private CustomColors customColors;
    @Expose
    private CompactView compactView;

    /**
     * 
     * @return
     *     The orderBy
     */
    public OrderBy getOrderBy() {
        return orderBy;
    }

    /**
     * 
     * @param orderBy
     *     The orderBy
     */
    public void setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * 
     * @return
     *     The sortBy
     */
    public SortBy getSortBy() {
        return sortBy;
    }

    /**
     * 
     * @param sortBy
     *     The sortBy
     */
    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * 
     * @return
     *     The customGroupBy
     */
    public CustomGroupBy getCustomGroupBy() {
        return customGroupBy;
    }

    /**
     * 
     * @param customGroupBy
     *     The customGroupBy
     */
    public void setCustomGroupBy(CustomGroupBy customGroupBy) {
        this.customGroupBy = customGroupBy;
    }

    /**
     * 
     * @return
     *     The customColors
     */
    public CustomColors getCustomColors() {
        return customColors;
    }

    /**
     * 
     * @param customColors
     *     The customColors
     */
    public void setCustomColors(CustomColors customColors) {
        this.customColors = customColors;
    }

    /**
     * 
     * @return
     *     The compactView
     */
    public CompactView getCompactView() {
        return compactView;
    }

    /**
     * 
     * @param compactView
     *     The compactView
     */
    public void setCompactView(CompactView compactView) {
        this.compactView = compactView;
    }

}
