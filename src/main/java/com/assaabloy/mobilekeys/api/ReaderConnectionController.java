package com.assaabloy.mobilekeys.api;

/** Turns the ways of reaching a door reader (BLE scanning, NFC card emulation) on and off. */
public interface ReaderConnectionController {
    void enableHce();

    void startScanning();

    void stopScanning();
}
