package app.ble

/** Stops the central side's scanning, then runs the callback. */
class StopScanRunnable(private val controller: BleOpeningController, private val callback: (() -> Unit)?) : Runnable {
    override fun run() {
        controller.session.bleScanner.clearAll()
        controller.onScanStopped()
        // The callback runs last, after scanning is cleared and the controller is told. A null
        // callback is skipped.
        callback?.invoke()
    }
}
