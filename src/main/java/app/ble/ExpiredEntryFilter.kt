package app.ble

internal class ExpiredEntryFilter(
    private val cache: DeviceScanCache,
    private val cutoffMillis: Long
) : ((Map.Entry<*, *>) -> Boolean) {


    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        val cache = entry.value as ScannedDevice
        if (cutoffMillis <= cache.filter.lastSeenMillis) {
            return false
        }
        val uuids = cache.info.uuid
        if (uuids.isResolutionPending()) {
            --this.cache.pendingCount
            if (this.cache.pendingCount <= 0) {
                this.cache.callbacks.onIdle()
            }
        }
        this.cache.listener.onDeviceExpired(this.cache.wrapDevice(cache))
        return true
    }
}
