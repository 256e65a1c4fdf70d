/*
 * Maps each internal failure cause to the error code the application is shown, fixed per constant
 * and read through apiErrorCode. Six causes share INTERNAL_ERROR, so the application cannot tell
 * them apart; only the internal code keeps the difference.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/** The SDK's own failure causes, each reported to the application under its API error code. */
public enum InternalErrorCode {
    INTERNAL_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    UNKNOWN_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_ENCRYPTION_FAILED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_DECRYPTION_FAILED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    SECURE_ELEMENT_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    API_SESSION_CLOSED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    /**
     * Each of the remaining four causes maps to its own API code.
     */
    UNKNOWN_INVITATION_CODE(MobileKeysApiErrorCode.INVALID_INVITATION_CODE),
    ENDPOINT_ERROR(MobileKeysApiErrorCode.DEVICE_SETUP_FAILED),
    SDK_BUSY(MobileKeysApiErrorCode.SDK_BUSY),
    SERVER_COMMUNICATION_FAILED(MobileKeysApiErrorCode.SERVER_UNREACHABLE);

    private final MobileKeysApiErrorCode apiErrorCode;

    InternalErrorCode(MobileKeysApiErrorCode apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public MobileKeysApiErrorCode apiErrorCode() {
        return apiErrorCode;
    }
}
