package com.eldadex.skedula.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One permission the user holds at a school (GET .../users/{email}/permissions).
 */
public class Permission {

    @Expose
    @SerializedName("permissionId")
    private String permissionId;

    public String getPermissionId() {
        return permissionId;
    }
}
