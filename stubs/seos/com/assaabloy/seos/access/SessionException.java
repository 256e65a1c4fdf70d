// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access;

/** A Seos session could not be established or used. */
public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
