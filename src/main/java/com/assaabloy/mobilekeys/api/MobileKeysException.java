package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** A failed MobileKeys call; the cause may be null. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;

    public MobileKeysException(InternalErrorCode internalErrorCode, Throwable cause) {
        // The message is the internal code's name, and the API code comes from that code's
        // mapping.
        super(internalErrorCode.name(), cause);
        this.errorCode = internalErrorCode.apiErrorCode();
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
