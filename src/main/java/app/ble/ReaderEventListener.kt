package app.ble

import kotlin.ByteArray

/** Hears a reader session's traffic: fragments each way, the end of transaction, timeouts and progress. */
interface ReaderEventListener {
    /**
     * Called with each outgoing fragment, in order, for the transport to write.
     */
    fun sendFragment(data: ByteArray)
    fun onFragmentReceived(data: ByteArray)
    fun onEotSignal(data: ByteArray)
    fun onTimeout(reason: TimeoutReason, timeout: Long)
    fun onConnectionProgress(progress: Int)
    fun onSessionEnd()
}
