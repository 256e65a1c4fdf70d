package com.assaabloy.mobilekeys.api.secureelement;

/** A failure of the secure element or of the connection to it. */
public class SecureElementConnectionException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers that do not declare it.
     */
    public SecureElementConnectionException(String message) {
        super(message);
    }

    public SecureElementConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
