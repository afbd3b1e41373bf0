/*
 * Kinds of compose action. The bottom sheet passes one to ComposeActivity as the messageType
 * extra.
 */
package com.eldadex.skedula.ui.mail.model;

public enum MessageType{reply,replyAll,forward,newOne,massMessage}
