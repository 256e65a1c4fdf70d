package app.ble

/** (Re)starts the central side's scanning. */
class RetryRunnable(private val controller: BleOpeningController) : Runnable {
    override fun run() {
        controller.session.connectionFactory.start()
        controller.onScanStarted()
    }
}
