package app.ble

import kotlin.ByteArray

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

/**
 * A reader's manufacturer data: byte 0 the flags (bit 0: connectable), byte 1 bits 0-2 supported,
 * enabled and paired and bits 4-7 the opening types, then session count, timeout, version, retry
 * count, battery level (0xFF: none) and the serial number's characters.
 */
data class ManufacturerData(
    val flags: Int,
    val sessionCount: Int,
    val timeout: Int,
    val version: Int,
    val retryCount: Int,
    val isSupported: Boolean,
    val isEnabled: Boolean,
    val isPaired: Boolean,
    val serialNumber: String?,
    val batteryLevel: Int?,
    val openingTypes: Set<OpeningType>
) {
    val isConnectable: Boolean get() = flags and 1 != 0

    fun toBytes(): ByteArray {
        // Bits 0-2 of the state byte; each opening type sets bit 4 plus its ordinal, so only
        // ordinals 0-3 fit in the byte.
        var state = (if (isSupported) 1 else 0) or (if (isEnabled) 2 else 0) or (if (isPaired) 4 else 0)
        openingTypes.forEach { state = state or (0x10 shl it.ordinal) }
        // Seven header bytes; each value is cut to its low 8 bits, and a missing battery level is
        // written as 0xFF.
        val head = byteArrayOf(flags.toByte(), state.toByte(), sessionCount.toByte(), timeout.toByte(),
            version.toByte(), retryCount.toByte(), (batteryLevel ?: 0xFF).toByte())
        // The serial follows as ASCII from byte 7; without one the data is just the seven header
        // bytes.
        return head + (serialNumber ?: "").toByteArray(Charsets.US_ASCII)
    }

    companion object {
        /** The UUID of the plain advertisement of a channel. */
        @JvmStatic
        fun advertisingUuid(base: String?, channel: Int): UUID =
            if (base == null) UUID(0, channel.toLong()) else deriveServiceUuid(base, channel)

        /** The service UUID a connectable advertisement names: the GATT service of the channel. */
        @JvmStatic
        fun connectableUuid(base: String, channel: Int): UUID = deriveServiceUuid(base, channel)

        @JvmStatic
        fun connectableData(openingTypes: Set<OpeningType>, sessionCount: Int): ByteArray? =
            ManufacturerData(1, sessionCount, 0, 0, 0, false, false, false, null, null, openingTypes).toBytes()

        @JvmStatic
        fun nonConnectableData(openingTypes: Set<OpeningType>, sessionCount: Int, timeout: Int, version: Int, retryCount: Int,
                               isSupported: Boolean, isEnabled: Boolean, isPaired: Boolean, serialNumber: String?,
                               batteryLevel: Int?, flags: Int): ByteArray =
            ManufacturerData(flags, sessionCount, timeout, version, retryCount, isSupported, isEnabled, isPaired, serialNumber,
                batteryLevel, openingTypes).toBytes()

        @JvmStatic
        fun parse(data: ByteArray): ManufacturerData {
            // Bytes past the end read as 0, so a short array still parses.
            fun at(i: Int) = if (i < data.size) data[i].toInt() and 0xFF else 0
            val state = at(1)
            return ManufacturerData(
                at(0), at(2), at(3), at(4), at(5),
                state and 1 != 0, state and 2 != 0, state and 4 != 0,
                if (data.size > 7) String(data, 7, data.size - 7, Charsets.US_ASCII) else null,
                at(6).takeIf { data.size > 6 && it != 0xFF },
                OpeningType.values().filterIndexed { i, _ -> state and (0x10 shl i) != 0 }.toSet()
            )
        }
    }
}

/** A channel's UUID: the base UUID with the channel in its last 16 bits. */
fun deriveServiceUuid(base: String, channel: Int): UUID {
    val uuid = UUID.fromString(base)
    // Only the low 16 bits change: base ...-000000001234 with channel 5 gives ...-000000000005;
    // channel bits above 16 are dropped.
    return UUID(uuid.mostSignificantBits, uuid.leastSignificantBits and 0xFFFFL.inv() or (channel.toLong() and 0xFFFF))
}

fun deriveCharacteristicUuid(base: String, channel: Int): UUID = deriveServiceUuid(base, channel)

/** A hash code as the log shows it. */
fun Int.hashNameFormat(): String = String.format("%08x", this)
