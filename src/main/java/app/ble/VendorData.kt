/*
 * Walks the same length, type and data fields as UuidParser and keeps the local name, the transmit
 * power and the manufacturer data of a known company id. When no field matches, it uses the first
 * default entry, then builds a DeviceInfo.
 */
package app.ble

import kotlin.ByteArray

import android.util.SparseArray

/**
 * Reads a scan record: the manufacturer data of one of the known company ids (else the first
 * default one), the name and the service UUID.
 */
class VendorData(private val defaults: SparseArray<ByteArray>) {

    fun parseDeviceInfo(scanRecord: ByteArray): DeviceInfo {
        var manufacturerData: ByteArray? = null
        var name = ""
        var txPower = 0
        var i = 0
        while (i + 1 < scanRecord.size) {
            val length = scanRecord[i].toInt() and 0xFF
            if (length == 0 || i + length >= scanRecord.size) break
            val field = scanRecord.copyOfRange(i + 2, i + 1 + length)
            when (scanRecord[i + 1].toInt() and 0xFF) {
                0x08, 0x09 -> name = String(field, Charsets.UTF_8)
                // The power byte is read as signed, and an empty field leaves 0.
                0x0A -> txPower = field.firstOrNull()?.toInt() ?: 0
                // The company id is the field's first two bytes, little-endian, so 34 12 is
                // 0x1234. A later matching field replaces an earlier one.
                0xFF -> if (field.size >= 2 && defaults.indexOfKey((field[0].toInt() and 0xFF) or
                        ((field[1].toInt() and 0xFF) shl 8)) >= 0) {
                    manufacturerData = field.copyOfRange(2, field.size)
                }
            }
            i += length + 1
        }
        // SparseArray keeps its keys sorted, so the fallback is the entry of the smallest id; with
        // no defaults it is an empty array.
        val data = manufacturerData ?: (if (defaults.size() > 0) defaults.valueAt(0) else ByteArray(0))
        return DeviceInfo(UuidParser.parseUuid(scanRecord), ManufacturerData.parse(data), name, txPower)
    }
}
