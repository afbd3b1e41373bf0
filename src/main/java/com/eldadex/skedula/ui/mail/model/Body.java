/*
 * Holds one message body in plain-text and HTML forms. The body is stored by Realm and read from
 * and written to the JSON keys plainText and html by Gson.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Body extends RealmObject {
    @SerializedName("plainText")
    @Expose
    private String plainText;
    @SerializedName("html")
    @Expose
    private String html;

    /**
     * Realm and Gson need this no-argument constructor to create instances.
     */
    public Body() {

    }

    public Body(String plainText, String html) {
        this.plainText = plainText;
        this.html = html;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

}
