package app.ble

/** (Re)starts the central side's scanning. */
class RetryRunnable(private val controller: BleOpeningController) : Runnable {
    override fun run() {
        controller.session.bleScanner.start()
        // Listeners are told only after start() returns without throwing.
        controller.onScanStarted()
    }
}
