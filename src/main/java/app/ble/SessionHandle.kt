package app.ble

/** Makes a fresh reader session for each GATT connection. */
interface SessionHandle {
    fun copy(): ReaderChannel
}
