/*
 * Gson-mapped user profile carrying names, schools, expiration, user type, ids and email.
 * getUserType turns the free-form type string into the USERTYPE enum by matching substrings.
 */
package com.eldadex.skedula.ui.launch.old;

import com.eldadex.skedula.ui.app.School;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("schools")
    private List<School> schools;
    @SerializedName("expiration")
    private String expiration;
    @SerializedName("userType")
    private String userType;
    @SerializedName("userId")
    private String userId;
    @SerializedName("authId")
    private int authId;
    @SerializedName("email")
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<School> getSchools() {
        return schools;
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * Requires a non-null userType, because toLowerCase on null throws NullPointerException. The
     * lowercased value overwrites the field, so toString shows the lowercase form after this call.
     * The checks run in order and the first substring match wins, so a value containing both
     * "teacher" and "super" maps to teacher. For example, "SuperAdmin" becomes "superadmin",
     * matches none of teacher, parent or student, then contains "super" and returns suderadmin.
     */
    public USERTYPE getUserType() {
        userType = userType.toLowerCase();

        if (userType.contains("teacher")) {
            return USERTYPE.teacher;
        } else if (userType.contains("parent")) {
            return USERTYPE.parent;
        } else if (userType.contains("student")) {
            return USERTYPE.student;
        } else if (userType.contains("super")) {
            return USERTYPE.suderadmin;
        } else {
            return USERTYPE.no_type;
        }
    }

    public String getUserId() {
        return userId;
    }

    public int getAuthId() {
        return authId;
    }

    public String getEmail(){
        return email;
    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "firstName = '" + firstName + '\'' +
                ",lastName = '" + lastName + '\'' +
                ",schools = '" + schools + '\'' +
                ",expiration = '" + expiration + '\'' +
                ",userType = '" + userType + '\'' +
                ",userId = '" + userId + '\'' +
                ",authId = '" + authId + '\'' +
                ",email = '" + email + '\'' +
                "}";
    }

    /**
     * Categories returned by getUserType, with no_type for strings that match no known keyword.
     */
    public enum USERTYPE{
        parent,
        student,
        suderadmin,
        teacher,
        no_type
    }
}
