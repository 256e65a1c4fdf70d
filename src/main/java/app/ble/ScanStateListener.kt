package app.ble

/** Hears scanning start and stop. */
interface ScanStateListener {
    /**
     * Called once scanning has started, as RetryRunnable does after start().
     */
    fun onScanStarted()
    fun onScanStopped()
}
