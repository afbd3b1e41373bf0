package com.eldadex.skedula.ui.app.session;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as GET api/auth/refresh answers; the user type is the server's own text.
 */
public class SessionResponse {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("userType")
    private String userType;

    @SerializedName("email")
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserType() {
        return userType;
    }

    public String getEmail() {
        return email;
    }
}
