package app.ble

/** Makes a fresh reader session for each GATT connection. */
interface ReaderChannelFactory {
    /**
     * Each call must return a new session, not one already in use.
     */
    fun copy(): ReaderChannel
}
