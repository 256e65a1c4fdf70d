/*
 * Supplies the reader-specific parts of a DeviceScanCache. createDevice builds a FilteredReader
 * from the device info's key and a signal filter made for that name. wrapDevice turns a cached
 * FilteredReader back into its wrapped device.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/** The scan cache of the readers in range: each a FilteredReader, handed out as a snapshot. */
class ReaderCache(
    scanConfig: ScanConfig,
    taskScheduler: TaskScheduler,
    scanListener: ScanListener,
    modeChangeListener: ModeChangeListener,
    private val filterCreator: SignalFilterCreator
) : DeviceScanCache<Reader>(scanConfig, taskScheduler, scanListener, modeChangeListener) {

    override fun createDevice(name: String, deviceInfo: DeviceInfo): FilteredReader {
        val key = deviceInfo.deviceKey()
        val filter = filterCreator.createFilter(name)
        return FilteredReader(name, key, deviceInfo, filter)
    }

    override fun wrapDevice(reader: Reader): Reader {
        // The cast throws ClassCastException for any reader that createDevice did not build.
        val filtered = reader as FilteredReader
        return filtered.wrappedDevice()
    }
}
