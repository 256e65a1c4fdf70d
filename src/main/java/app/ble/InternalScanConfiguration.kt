/*
 * These overrides answer every scan setting with a fixed value and ignore the Builder: normal RSSI
 * sensitivity, performance-optimized mode, no ScanSettings or ScanFilter.Builder (null), a timeout
 * of 5_000 and a cleanup interval of 1_000.
 */
package app.ble

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.util.SparseArray
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import kotlin.ByteArray

/** The ScanConfiguration a Builder makes, with the scan settings the scanners and the reader cache read. */
class InternalScanConfiguration(builder: ScanConfiguration.Builder) : ScanConfiguration(builder), ScanConfig {
    override fun rssiSensitivity() = RssiSensitivity.NORMAL
    override fun scanMode() = ScanMode.OPTIMIZE_PERFORMANCE
    override fun scanSettings(): ScanSettings? = null
    override fun scanFilterBuilder(): ScanFilter.Builder? = null
    override fun scanTimeout() = 5_000L
    override fun scanCleanupInterval() = 1_000L
    /**
     * Each call builds a new empty SparseArray, so callers never share one.
     */
    override fun defaultAdvertisementVendorData() = SparseArray<ByteArray>()
}
