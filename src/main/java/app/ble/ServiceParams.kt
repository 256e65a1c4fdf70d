package app.ble

/** Hears the peripheral side's advertising start and stop. */
interface ServiceParams {
    fun onBleReady()
    fun onScanStopped()
    fun onKeyUpdated()
}
