package app.ble

import kotlin.ByteArray

/** The reader session behind a GATT channel: turns the reader's commands into the applet's answers. */
interface ReaderChannel {
    val mtu: Int
    fun isReady(): Boolean
    fun isConnected(): Boolean
    fun close()
    fun encrypt(data: ByteArray): ByteArray
    fun getKey(): ByteArray?
    fun getName(): String?
}
