package com.assaabloy.mobilekeys.api.ble;

/** Which Bluetooth roles the SDK uses to reach readers: scanning for them, advertising to them, or both. */
public enum BluetoothMode {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true);

    /**
     * Every mode sets at least one flag, and DUAL sets both.
     */
    public final boolean central;
    public final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral) {
        this.central = central;
        this.peripheral = peripheral;
    }
}
