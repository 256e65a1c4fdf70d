package app.ble

/** Hears readers appear in the scan cache, change, and expire from it. */
interface ScanListener {
    /**
     * For a reader not yet in the cache.
     */
    fun onReaderAppeared(device: ScannedDevice)
    fun onReaderUpdated(device: ScannedDevice)
    fun onReaderDisappeared(device: ScannedDevice)
}
