package app.ble

import kotlin.ByteArray

/** How to connect to a reader and talk to it: priorities, MTU, timeouts and the end-of-transaction payload. */
interface ConnectionConfig {
    /** When the connection priority is requested: once connected, or as the connection opens. */
    enum class PriorityTiming { ON_CONNECTED, ON_OPEN }

    val connectionPriority: Int
    val mtu: Int
    val securityLevel: Int
    val isHeartbeatEnabled: Boolean
    val eotPayload: ByteArray
    /**
     * ConnectionManager uses the timeouts as its timers' delays in milliseconds.
     */
    val apduTimeout: Int
    val apduFragmentTimeout: Int
    val connectionTimeout: Int
    val disconnectionTimeout: Int
    fun autoConnect(): Boolean
    fun shouldNegotiateMtu(): Boolean
    fun transportFlags(): Int
    fun physicalFlags(): Int
}
