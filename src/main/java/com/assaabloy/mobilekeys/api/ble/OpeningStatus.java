package com.assaabloy.mobilekeys.api.ble;

/** How an opening attempt at a reader ended. */
public enum OpeningStatus {
    SUCCESS,
    BUSY,
    TIMED_OUT,
    /**
     * A session report also holds this status until something sets another.
     */
    BLUETOOTH_COMMUNICATION_FAILED
}
