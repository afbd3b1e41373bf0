/*
 * Wraps one page of mailbox results: the email threads and the paging data. The thread list starts
 * empty, so it stays non-null when the JSON has no emailThreads key. The setter returns this for
 * chaining.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MailboxResponse {
    @SerializedName("emailThreads")
    @Expose
    private List<EmailThread> emailThreads = new ArrayList<>();
    @SerializedName("pageData")
    @Expose
    private PageData pages;

    public MailboxResponse setEmailThreads(List<EmailThread> emailThreads) {
        this.emailThreads = emailThreads;
        return this;
    }

    public List<EmailThread> getEmailThreads() {
        return emailThreads;
    }

    public PageData getPages() {
        return pages;
    }
}
