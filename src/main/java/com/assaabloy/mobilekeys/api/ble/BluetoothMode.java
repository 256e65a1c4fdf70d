package com.assaabloy.mobilekeys.api.ble;

/** Which Bluetooth roles the SDK uses to reach readers. */
public enum BluetoothMode {
    DUAL
}
