/*
 * Summarises one conversation in a mailbox listing as parsed by Gson: subject, a short abstract
 * with its date, the from and to text, status flags, sender details and the thread id. Two values
 * are local and not part of the JSON: the mailbox type, stored as the enum's name, and the newToMe
 * flag. Equality and hashing use only emailThreadId, so two objects for the same thread match in
 * sets and lists.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class EmailThread {
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("abstract")
    @Expose
    private String _abstract;
    @SerializedName("abstractDate")
    @Expose
    private Date abstractDate;
    @SerializedName("abstractFrom")
    @Expose
    private String abstractFrom;
    @SerializedName("abstractTo")
    @Expose
    private String abstractTo;
    @SerializedName("isRead")
    @Expose
    private Boolean isRead;
    @SerializedName("isDeleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("isMassMessage")
    @Expose
    private Boolean isMassMessage;
    @SerializedName("from")
    @Expose
    private FromUser fromUser;
    @SerializedName("emailThreadId")
    @Expose
    private Integer emailThreadId;
    private String enumType;
    private boolean newToMe;

    public EmailThread() {

    }


    public boolean isNewToMe() {
        return newToMe;
    }

    /**
     * Returns this so the call can be chained.
     */
    public EmailThread setNewToMe(boolean newToMe) {
        this.newToMe = newToMe;
        return this;
    }


    public void saveEnumType(MailboxType type) {
        enumType = type.name();
    }

    public MailboxType getEnumType() {
        // Returns null when saveEnumType has never been called, instead of failing in valueOf.
        return enumType != null ? MailboxType.valueOf(enumType) : null;
    }

    public Integer getEmailThreadId() {
        return emailThreadId;
    }

    public void setEmailThreadId(Integer emailThreadId) {
        this.emailThreadId = emailThreadId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getAbstractDate() {
        return abstractDate;
    }

    public void setAbstractDate(Date abstractDate) {
        this.abstractDate = abstractDate;
    }

    public String get_abstract() {
        return _abstract;
    }

    public void set_abstract(String _abstract) {
        this._abstract = _abstract;
    }

    public String getAbstractFrom() {
        return abstractFrom;
    }

    public void setAbstractFrom(String abstractFrom) {
        this.abstractFrom = abstractFrom;
    }

    public String getAbstractTo() {
        return abstractTo;
    }

    public void setAbstractTo(String abstractTo) {
        this.abstractTo = abstractTo;
    }

    /**
     * The flags are Boolean wrappers and stay null when the JSON lacks the key, so unboxing them
     * without a check throws.
     */
    public Boolean isRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public Boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public Boolean isMassMessage() {
        return isMassMessage;
    }

    public void setMassMessage(Boolean massMessage) {
        isMassMessage = massMessage;
    }

    public FromUser getFromUser() {
        return fromUser;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            // Compares thread ids. If obj is null, is not an EmailThread, or has a null id, the
            // exception is caught and the result falls back to identity. If only this object's id
            // is null, the result is false.
            return ((EmailThread) obj).getEmailThreadId().equals(emailThreadId);
        } catch (Exception e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes on the thread id to match equals, and falls back to the identity hash when the id
        // is null.
        return emailThreadId != null ? emailThreadId.hashCode() : super.hashCode();
    }

    /**
     * Sender details read from the JSON "from" object, exposed through getters only.
     */
    public class FromUser {

        @SerializedName("userName")
        @Expose
        String userName;
        @SerializedName("description")
        @Expose
        String description;
        @SerializedName("email")
        @Expose
        String email;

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
}
