package com.assaabloy.mobilekeys.api.ble;

/** The gesture or proximity mode through which a reader was opened. */
public enum OpeningType {
    PROXIMITY,
    /**
     * A reader that lists this type in its manufacturer data supports enhanced tap.
     */
    PROXIMITY_ENHANCED,
    SEAMLESS,
    MOTION
}
