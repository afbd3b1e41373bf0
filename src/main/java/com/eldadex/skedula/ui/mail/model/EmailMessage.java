/*
 * Stores one email as a Realm object keyed by emailId, and also maps it to and from JSON through
 * Gson. With a Gson that honours Expose, fields marked serialize = false are read from the server
 * but left out when a message is written. Fields without Expose (auth id, mailbox type, school id,
 * audience flags, thread id) are kept locally only. The subject, body, source and recipients
 * getters return empty values instead of null. The mailbox type is stored as the enum's name
 * string and parsed back on read.
 */
package com.eldadex.skedula.ui.mail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EmailMessage extends RealmObject {

    /**
     * emailId is the Realm primary key, so saving a second message with the same id replaces the
     * first.
     */
    @PrimaryKey
    @SerializedName("emailId")
    @Expose(serialize = false)
    private Integer emailId;
    private int authId;
    /**
     * Holds MailboxType.name() so that Realm can store the enum as a string.
     */
    private String enumType;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("dateCreated")
    @Expose(serialize = false)
    private Date dateCreated;
    @SerializedName("body")
    @Expose
    private Body body;
    @SerializedName("from")
    @Expose(serialize = false)
    private Source source;
    @SerializedName("to")
    @Expose
    private RealmList<Recipient> recipients;
    @SerializedName("isRead")
    @Expose(serialize = false)
    private boolean isRead;
    @SerializedName("isDeleted")
    @Expose(serialize = false)
    private boolean isDeleted;
    @SerializedName("isMassMessage")
    @Expose
    private boolean isMassMessage;
    private String schoolId;
    private boolean massMessageParents;
    private boolean massMessageStudents;
    private boolean massMessageStaff;
    private int emailThreadId;
    private String typeDescription;

    public EmailMessage() {
        // Starts with an empty subject, empty body and empty recipient list, so the raw fields are
        // not null.
        this("", new Body("", ""), new RealmList<Recipient>());
    }

    public EmailMessage(String subject, Body body, RealmList<Recipient> recipients) {
        this.recipients = new RealmList<>();
        this.subject = subject;
        this.body = body;
        // The field ends up as the caller's own list. Later changes through addRecipients
        // therefore modify that same list, and a null argument leaves the field null.
        this.recipients = recipients;
    }

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * These setters return this so calls can be chained.
     */
    public EmailMessage setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public boolean getMassMessageParents() {
        return massMessageParents;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException.
     */
    public EmailMessage setMassMessageParents(Boolean massMessageParents) {
        this.massMessageParents = massMessageParents;
        return this;
    }

    public boolean getMassMessageStudents() {
        return massMessageStudents;
    }

    public EmailMessage setMassMessageStudents(Boolean massMessageStudents) {
        this.massMessageStudents = massMessageStudents;
        return this;
    }

    public boolean getMassMessageStaff() {
        return massMessageStaff;
    }

    public EmailMessage setMassMessageStaff(Boolean massMessageStaff) {
        this.massMessageStaff = massMessageStaff;
        return this;
    }

    /**
     * Removes from the incoming list each entry equal to one already held, then appends what is
     * left. The caller's list is changed and must support Iterator.remove. Example: held [A, B]
     * and incoming [B, C] leave the incoming list as [C] and the held list as [A, B, C].
     * Duplicates within the incoming list itself are kept.
     */
    public void addRecipients(List<Recipient> recipients) {
        for (Recipient recipient : this.recipients) {
            for (Iterator<Recipient> iterator = recipients.iterator(); iterator.hasNext(); ) {
                if (recipient.equals(iterator.next()))
                    iterator.remove();
            }
        }
        this.recipients.addAll(recipients);
    }

    public MailboxType getType() {
        // valueOf throws NullPointerException if setType was never called, and
        // IllegalArgumentException for a name not in MailboxType.
        return MailboxType.valueOf(enumType);
    }

    public void setType(MailboxType type) {
        this.enumType = type.name();
    }

    public int getEmailThreadId() {
        return emailThreadId;
    }

    public void setEmailThreadId(int emailThreadId) {
        this.emailThreadId = emailThreadId;
    }

    public int getAuthId() {
        return authId;
    }

    public void setAuthId(int authId) {
        this.authId = authId;
    }

    public Integer getEmailId() {
        return emailId;
    }

    public void setEmailId(int emailId) {
        this.emailId = emailId;
    }

    /**
     * The empty values returned by these getters are not stored back, so changes made to them are
     * not kept on this message.
     */
    public String getSubject() {
        if (subject == null)
            return "";
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Body getBody() {
        if (body == null)
            return new Body("", "");
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Source getSource() {
        if (source == null)
            return new Source();
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public List<Recipient> getRecipients() {
        if (recipients == null)
            return new RealmList<>();
        return recipients;
    }

    /**
     * Builds a short label from the recipient list. The first recipient appears by user name, and
     * the second by its string form. Counts: one gives "first"; two give "first, second"; three
     * give "first, second, and 1 other"; five give "first, second, and 3 others". An empty list
     * gives an empty string.
     */
    public String getRecipientsString() {
        String recipientsString = "";
        if (recipients.size() > 0)
            recipientsString += recipients.get(0).getUserName();
        if (recipients.size() > 1)
            recipientsString += ", " + recipients.get(1);
        if (recipients.size() > 2)
            recipientsString += ", and " + (recipients.size() - 2) + " other";
        if (recipients.size() > 3)
            recipientsString += "s";
        return recipientsString;
    }

    public void setRecipients(RealmList<Recipient> recipients) {
        this.recipients = recipients;
    }

    public boolean getRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean getMassMessage() {
        return isMassMessage;
    }

    public void setMassMessage(boolean massMessage) {
        isMassMessage = massMessage;
    }
}
