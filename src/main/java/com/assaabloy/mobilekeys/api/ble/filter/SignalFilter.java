package com.assaabloy.mobilekeys.api.ble.filter;

/** Smooths a reader's RSSI samples. */
public interface SignalFilter {
    /** Takes one sample and returns the smoothed value. */
    double filter(int rssi, long timestampMillis);
}
