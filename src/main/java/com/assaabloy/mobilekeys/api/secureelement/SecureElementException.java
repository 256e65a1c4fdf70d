package com.assaabloy.mobilekeys.api.secureelement;

/** A failure of the secure element or of the connection to it. */
public class SecureElementException extends RuntimeException {
    /**
     * Unchecked like SecureElementConnectionException, but a separate type; each must be caught.
     */
    public SecureElementException(String message) {
        super(message);
    }

    public SecureElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
