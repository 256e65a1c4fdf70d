package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** A failed MobileKeys call; the cause may be null. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;

    public MobileKeysException(InternalErrorCode internalErrorCode, Throwable cause) {
        super(internalErrorCode.name(), cause);
        this.errorCode = internalErrorCode.apiErrorCode();
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
