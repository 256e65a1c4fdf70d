package app.ble

import kotlin.ByteArray

/** The reader session behind a GATT channel: turns the reader's commands into the applet's answers. */
interface ReaderChannel {
    val mtu: Int
    fun isReady(): Boolean
    fun isConnected(): Boolean
    fun close()
    fun process(data: ByteArray): ByteArray
    /**
     * Opens the session; the result may be null, so callers must check.
     */
    fun open(): ByteArray?
    fun getName(): String?
}
