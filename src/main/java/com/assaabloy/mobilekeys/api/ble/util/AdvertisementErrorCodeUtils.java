package com.assaabloy.mobilekeys.api.ble.util;

/** Texts of BLE advertising error codes for the log. */
public final class AdvertisementErrorCodeUtils {
    private AdvertisementErrorCodeUtils() {
    }

    /**
     * Only prefixes the raw number; no code is turned into a name.
     */
    public static String asString(int errorCode) {
        return "advertising error " + errorCode;
    }
}
