package app.ble

import android.os.SystemClock

/** On each tick, removes the devices not seen for timeoutMillis and hands each to onExpired. */
class ExpiringDeviceMap<T : ScannedDevice>(
    private val devices: MutableMap<String, T>,
    private val timeoutMillis: Long,
    private val onExpired: (T) -> Unit
) : Callback2<Any?> {
    override fun onResult(result: Any?) {
        val threshold = SystemClock.elapsedRealtime() - timeoutMillis
        val expired = synchronized(devices) { devices.values.filter { it.lastSeen < threshold } }
        expired.forEach {
            devices.remove(it.address())
            onExpired(it)
        }
    }
}
