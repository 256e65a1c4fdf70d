package com.assaabloy.mobilekeys.api.ble;

/** Scanning was asked for where only a foreground app may scan. */
public class ServiceNotInForegroundException extends RuntimeException {
    /**
     * This is unchecked, so callers are not forced to catch it.
     */
    public ServiceNotInForegroundException(String message) {
        super(message);
    }
}
