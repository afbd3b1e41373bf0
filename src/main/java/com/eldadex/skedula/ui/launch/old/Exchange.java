/*
 * Gson-mapped request body pairing an app identifier with an auth token.
 */
package com.eldadex.skedula.ui.launch.old;

import com.google.gson.annotations.SerializedName;

public class Exchange {

    @SerializedName("app")
    public String app;

    @SerializedName("authToken")
    public String authToken;

}
