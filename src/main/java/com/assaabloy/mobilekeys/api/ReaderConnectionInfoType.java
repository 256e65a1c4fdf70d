package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What an HCE reader session reports besides opening and closing: the status word an answer ended with. */
public enum ReaderConnectionInfoType {
    NO_ERROR,
    WRONG_LENGTH,
    FILE_NOT_FOUND,
    UNKNOWN;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        // This matches by name: a status word whose name isn't one of these constants makes
        // valueOf throw IllegalArgumentException, and a null one throws NullPointerException.
        return valueOf(statusWord.name());
    }
}
