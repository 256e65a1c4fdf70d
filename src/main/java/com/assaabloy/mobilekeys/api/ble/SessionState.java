package com.assaabloy.mobilekeys.api.ble;

/** The steps of a GATT session with a reader. */
public enum SessionState {
    CLOSED,
    CONNECTING,
    CONNECTED,
    DISCOVERING,
    DISCOVERED,
    REQUESTING_MTU_UPDATE,
    MTU_UPDATED,
    REQUEST_CONNECTION_PRIORITY,
    SUBSCRIBING,
    SUBSCRIBED,
    UNSUBSCRIBED,
    TRANSMIT,
    RECEIVE,
    DISCONNECTING,
    DISCONNECTED,
    TIMEOUT;

    /** True once the session is over. */
    public boolean isFinal() {
        // DISCONNECTING is not final, because the link is still going down.
        return this == CLOSED || this == DISCONNECTED || this == TIMEOUT;
    }

    /** True while a lost link is worth another connection attempt: before it ever came up. */
    public boolean canReconnect() {
        // From CONNECTED on, a lost link ends the session instead of retrying.
        return this == CONNECTING;
    }
}
