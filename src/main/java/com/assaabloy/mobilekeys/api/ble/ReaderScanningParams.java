package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;

/** How readers' signals are read while scanning: each reader's RSSI filter. */
public class ReaderScanningParams {
    public SignalFilterCreator getSignalFilterCreator() {
        // Each reader gets a new filter: a new sample weighs 0.6, and the history is forgotten
        // after 2 s without one.
        return address -> new AmnesiacArmaSignalFilter(0.6, 2000L);
    }
}
