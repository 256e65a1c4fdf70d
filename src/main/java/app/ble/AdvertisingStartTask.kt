package app.ble

/** Starts the peripheral side's advertising. */
class AdvertisingStartTask(private val handler: ReaderConnectionHandler) : Runnable {
    override fun run() {
        // Does nothing while the handler has no transport.
        handler.transport?.start()
    }
}
