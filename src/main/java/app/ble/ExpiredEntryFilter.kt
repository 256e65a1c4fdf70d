/*
 * Predicate over cache entries that returns true for devices last seen before the cutoff. For each
 * removed entry it notifies the listener and, if the device is connectable, decrements the pending
 * count.
 */
package app.ble

internal class ExpiredEntryFilter<T : ScannedDevice>(
    private val cache: DeviceScanCache<T>,
    private val cutoffMillis: Long
) : ((Map.Entry<*, *>) -> Boolean) {


    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        // This local shadows the cache property, so the DeviceScanCache is reached through
        // this.cache.
        val cache = entry.value as T
        if (cutoffMillis <= cache.filter.lastSeenMillis) {
            return false
        }
        val manufacturerData = cache.info.manufacturerData
        if (manufacturerData.isConnectable) {
            --this.cache.pendingCount
            // onIdle fires whenever the count reaches zero or drops below it.
            if (this.cache.pendingCount <= 0) {
                this.cache.callbacks.onIdle()
            }
        }
        this.cache.listener.onReaderDisappeared(this.cache.wrapDevice(cache))
        return true
    }
}
