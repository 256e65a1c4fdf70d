package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter

/** A reader in the scan cache, its RSSI through the filter its configuration makes. */
class FilteredReader(address: String, key: String, info: DeviceInfo, filter: SignalFilter) :
    Reader(address, key, info, filter) {

    /** The reader as the cache hands it out: a snapshot of this one. */
    fun wrappedDevice(): Reader =
        ReaderSighting(rssi(), rawRssi(), lastScanTimeStamp(), address(), name, info, movement, scanHistory())
}
