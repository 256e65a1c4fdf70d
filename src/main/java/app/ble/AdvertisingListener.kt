package app.ble

/** Hears the peripheral side's advertising start and stop. */
interface AdvertisingListener {
    /**
     * Called when either plain or connectable advertising has started.
     */
    fun onBleReady()
    fun onScanStopped()
    fun onKeyUpdated()
}
