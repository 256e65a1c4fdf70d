/*
 * Turns GATT connection states, status codes and connection priorities into log text by putting a
 * label before the raw number. For example, gattStatusToMessage(8) gives "GATT status 8"; no code
 * is looked up or named.
 */
package com.assaabloy.mobilekeys.api.ble.util;

/** Texts of GATT codes for the log. */
public final class GattErrors {
    private GattErrors() {
    }

    public static String connectionStateToString(int state) {
        return "connection state " + state;
    }

    public static String gattStatusToMessage(int status) {
        return "GATT status " + status;
    }

    public static String gattConnectionStatusToMessage(int status) {
        return "GATT connection status " + status;
    }

    public static String connectionPriorityToString(int priority) {
        return "connection priority " + priority;
    }
}
