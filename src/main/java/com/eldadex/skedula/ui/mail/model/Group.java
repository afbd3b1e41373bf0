/*
 * Holds a named group of members parsed by Gson from title, groupType and groupMembers. toString
 * returns the title, so code that shows objects through toString displays the group name.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Group {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("groupType")
    @Expose
    private String groupType;
    @SerializedName("groupMembers")
    @Expose
    private List<GroupMember> groupMembers;

    public Group() {
        // Defaults to an empty member list and empty strings, so none of the getters return null.
        this(new ArrayList<GroupMember>(), "", "");
    }

    public Group(List<GroupMember> groupMembers, String title, String groupType) {
        this.groupMembers = groupMembers;
        this.title = title;
        this.groupType = groupType;
    }


    public String getTitle() {
        return title;
    }

    public String getGroupType() {
        return groupType;
    }

    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    @Override
    public String toString() {
        return title;
    }
}
