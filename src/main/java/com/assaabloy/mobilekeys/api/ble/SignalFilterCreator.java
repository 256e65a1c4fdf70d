package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Makes the signal filter of each reader, by its address. */
public interface SignalFilterCreator {
    /**
     * Each call gives the reader its own filter, so filter state isn't shared between readers.
     */
    SignalFilter createFilter(String address);
}
