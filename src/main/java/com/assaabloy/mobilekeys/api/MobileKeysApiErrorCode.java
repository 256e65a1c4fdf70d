package com.assaabloy.mobilekeys.api;

/** The error a failed MobileKeys call reports to the application. */
public enum MobileKeysApiErrorCode {
    /**
     * Applications may switch on these names, so renaming one breaks them.
     */
    INVALID_INVITATION_CODE,
    DEVICE_SETUP_FAILED,
    SERVER_UNREACHABLE,
    SDK_INCOMPATIBLE,
    DEVICE_NOT_ELIGIBLE,
    SDK_BUSY,
    ENDPOINT_NOT_SETUP,
    INTERNAL_ERROR
}
