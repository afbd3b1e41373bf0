/*
 * Gson-mapped login callback values: an authorization code and its state.
 */
package com.eldadex.skedula.ui.launch.old;

import com.google.gson.annotations.SerializedName;

public class UserLogin {
    @SerializedName("code")
    public String code;

    @SerializedName("state")
    public String state;
}
