package com.assaabloy.mobilekeys.api.ble;

/** How near a reader seems for a given signal: dB added to its filtered RSSI when readers are ranked. */
public enum RssiSensitivity {
    /**
     * Example: at LOW, a reader measured at -60 dBm ranks as if it were at -70.
     */
    LOW(-10),
    NORMAL(0),
    HIGH(10);

    private final int offset;

    RssiSensitivity(int offset) {
        this.offset = offset;
    }

    public int offset() {
        return offset;
    }
}
