/*
 * One group-membership entry parsed from groupId and groupTitle. toString returns the title, which
 * is null if the JSON lacked that key.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMember {
    @SerializedName("groupId")
    @Expose
    private String groupId;
    @SerializedName("groupTitle")
    @Expose
    private String groupTitle;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    @Override
    public String toString() {
        return groupTitle;
    }
}
