package com.assaabloy.mobilekeys.api.ble;

import app.ble.DeviceInfo;
import app.ble.ScannedDevice;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

/** A door reader seen by the SDK, with what its advertisements and signal tell of it. */
public class Reader extends ScannedDevice {

    public Reader(String address, String name, DeviceInfo deviceInfo) {
        // ScannedDevice takes the name before the address, the reverse of this constructor's
        // order.
        super(name, address, deviceInfo);
    }

    public Reader(String address, String name, DeviceInfo deviceInfo, SignalFilter signalFilter) {
        super(name, address, deviceInfo, signalFilter);
    }

    public int rssi() {
        // This is the filtered value the triggers compare, such as TapOpeningTrigger; rawRssi
        // gives the unfiltered one.
        return getFilter().getFilteredRssi();
    }

    public int rawRssi() {
        return getFilter().getRawRssi();
    }

    public long lastScanTimeStamp() {
        return getFilter().getLastSeenMillis();
    }

    public boolean isEnhancedTapSupported() {
        return getInfo().getManufacturerData().getOpeningTypes().contains(OpeningType.PROXIMITY_ENHANCED);
    }

    /** A reader that advertises a serial number can be reached over the network by it. */
    public boolean isNetworkSupported() {
        return networkAddress() != null;
    }

    public String networkAddress() {
        return getInfo().getManufacturerData().getSerialNumber();
    }

    public Collection<Long> scanHistory() {
        return getFilter().getHistory();
    }
}
