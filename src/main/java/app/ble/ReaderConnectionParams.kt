/*
 * Supplies fixed reader and connection settings, with only the channel list taken from the
 * constructor, so instances differ only in their identifiers. buildScanResult packs several of
 * these constants into ManufacturerData and pairs them with a UUID obtained through reflection.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import kotlin.ByteArray

class ReaderConnectionParams(private val identifiers: List<Int>) : ReaderInfo, ConnectionConfig {

    override val label: String? = null
    override val description: String? = null

    override val maxPayload: Int = 0x12E

    override val serialNumber: String = StringDecoder.decodeSingleInterned("", 12.toChar(), 1.toChar())
    override val model: String = StringDecoder.decodeSingleInterned("", 172.toChar(), 4.toChar())
    override val manufacturer: String = StringDecoder.decodeSingleInterned("", 255.toChar(), 0.toChar())
    override val version: Int = -65
    override val firmwareVersion: String? = null

    override val mtu: Int = 2
    override fun transportFlags(): Int = 0
    override fun physicalFlags(): Int = 0
    override fun shouldNegotiateMtu(): Boolean = true

    override val isPaired: Boolean = true
    override val isLocked: Boolean = false
    override val timestamp: Long = 1000L
    override val batteryLevel: Int = 0
    override val sessionCount: Int = -39
    override val retryCount: Int = -75
    override val isSupported: Boolean = true

    /**
     * The constructor list is exposed as given, with no copy made here.
     */
    override val channels: List<Int> = identifiers
    override val securityLevel: Int = 0
    override val timeout: Int = -65
    override val priority: Int = 2
    override val connectionPriority: Int = 0

    /**
     * PROXIMITY is the only opening type, and the same set is passed into the scan result's
     * ManufacturerData.
     */
    override val openingTypes: Set<OpeningType> = setOf(OpeningType.PROXIMITY)
    override fun autoConnect(): Boolean = false
    override val isHeartbeatEnabled: Boolean = false
    override val isEnabled: Boolean = false

    override val apduTimeout: Int = 500
    override val apduFragmentTimeout: Int = 100
    override val connectionTimeout: Int = 2000
    override val disconnectionTimeout: Int = 5000

    override val eotPayload: ByteArray = ByteArray(0)

    fun buildScanResult(): DeviceInfo {
        // The arguments reuse this object's constants in order: sessionCount -39, timeout -65,
        // version -65 and retryCount -75. These are followed by three false flags, two nulls and
        // the opening types.
        val flags = ManufacturerData(
            0x1,
            sessionCount,
            timeout,
            version,
            retryCount,
            false,
            false,
            false,
            null,
            null,
            openingTypes
        )
        // The UUID factory is looked up reflectively; failures inside it surface unwrapped.
        val uuid = (try {
            UUID::class.java.getMethod(LookupStrings.decode("", '}', 0.toChar())).invoke(null)
        } catch (e: InvocationTargetException) {
            // If the wrapper carries no cause, the !! turns this into a NullPointerException
            // instead.
            throw e.cause!!
        }) as UUID
        // Apart from the reflected UUID, every argument here is fixed, including the empty string
        // and 0.
        return DeviceInfo(
            uuid,
            flags,
            "",
            0,
        )
    }
}
