package app.ble

/** Starts the peripheral side's advertising. */
class ScanStartTask(private val handler: ReaderConnectionHandler) : Runnable {
    override fun run() {
        handler.transport?.start()
    }
}
