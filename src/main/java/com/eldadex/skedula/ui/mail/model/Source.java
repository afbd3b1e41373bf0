/*
 * Plain Realm model for a message sender's user name, email and description, each exposed to Gson
 * under the same JSON key. Unlike Recipient it has no primary key, parcel support or custom
 * equality.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Source extends RealmObject {


    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * These setters return nothing, so they cannot be chained the way Recipient's can.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public Source() {
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

}
