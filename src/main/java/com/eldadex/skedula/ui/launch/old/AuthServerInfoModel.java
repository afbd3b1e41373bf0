/*
 * Gson-mapped holder for authorization server settings: server, client id, redirect URI and state.
 */
package com.eldadex.skedula.ui.launch.old;

import com.google.gson.annotations.SerializedName;

public class AuthServerInfoModel {

    @SerializedName("authServer")
    public String authServer;

    @SerializedName("clientId")
    public String clientId;

    @SerializedName("redirectUri")
    public String redirectUri;

    @SerializedName("state")
    public String state;

}
