package com.eldadex.skedula.ui.mail;

/**
 * Package-private, so it is usable only inside com.eldadex.skedula.ui.mail.
 */
enum Action {
    ADD,
    REMOVE,
    NONE
}
