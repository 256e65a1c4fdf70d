package com.assaabloy.mobilekeys.api.ble;

/** Whether a reader's signal says the phone stands still, comes nearer or goes away. */
public enum Movement {
    STATIC,
    TOWARDS,
    AWAY
}
