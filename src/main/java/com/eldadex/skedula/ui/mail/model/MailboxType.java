/*
 * Lists the four mailboxes. The models store a mailbox's name() string and parse it back with
 * valueOf.
 */
package com.eldadex.skedula.ui.mail.model;

public enum MailboxType {
    DRAFT, INBOX, OUTBOX, TRASH
}
