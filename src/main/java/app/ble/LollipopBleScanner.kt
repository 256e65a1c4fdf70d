/*
 * Runs a BLE scan with one service-UUID filter for each configured lock service entry, and posts
 * every result to the worker as a ScanResultRunnable. requestScan and cancelScanRequest toggle
 * scanRequested and then call updateScanState. Under power-optimized mode, that flag chooses
 * between scan modes 1 and 0. startScan leaves an active scan alone when the mode is unchanged;
 * otherwise it stops the previous callback before registering a new one. The companion maps RSSI
 * values onto levels from 0 to 10.
 */
package app.ble

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.ScanMode
import java.util.Collections
import java.util.TreeMap
import org.slf4j.LoggerFactory

/**
 * BLE scanner that filters by configured service UUIDs.
 */
open class LollipopBleScanner(
    context: Context,
    worker: TaskScheduler,
    callback: ReaderCallback,
    scanConfig: ScanConfig
) : BaseBleScanner(context, worker, callback, scanConfig), ModeChangeListener {

    /**
     * Mode of the last successful start, so startScan can detect a mode change.
     */
    private var lastScanMode = 0
    /**
     * Callback that is currently registered; it is needed to stop the scan and is cleared by
     * stopScanNow.
     */
    private var scanCallback: ScanCallback? = null
    private var scanRequested = false

    override fun onReset() = Unit

    override fun onPause() = Unit

    private fun getLeScanner(): BluetoothLeScanner? {
        return getAdapter().bluetoothLeScanner
    }

    override fun isActive(): Boolean {
        // True only while scanning is allowed and no scan is already running.
        return isScanAllowed() && !isScanning()
    }

    override fun requestScan() {
        scanRequested = true
        updateScanState()
    }

    override fun cancelScanRequest() {
        scanRequested = false
        updateScanState()
    }

    /**
     * Performance mode always gives 2; power mode gives 1 when scanning is requested and 0
     * otherwise. ScanSettings.setScanMode reads these as low latency, balanced and low power.
     */
    private fun resolveScanMode(requestsEnabled: Boolean): Int {
        return when (scanConfig.scanMode()) {
            ScanMode.OPTIMIZE_PERFORMANCE -> 2
            ScanMode.OPTIMIZE_POWER_CONSUMPTION -> if (requestsEnabled) 1 else 0
            else -> throw UnsupportedOperationException(
                StringDecoder.decodeSingleInterned("", '·', '\u0005')
            )
        }
    }

    override fun startScan(): Boolean {
        return try {
            val scanMode = resolveScanMode(scanRequested)
            // For example, while scanning in mode 1 with scanRequested unchanged, this returns
            // false and does not touch the scanner.
            if (isScanning() && scanMode == lastScanMode) {
                false
            } else {
                val scanner = getLeScanner() ?: return false
                val lockServiceUuids = scanConfig.lockServiceCodeUuids().values
                // One builder is reused for every filter; only the service UUID changes before
                // each build().
                val builder = scanConfig.scanFilterBuilder() ?: ScanFilter.Builder()
                val serviceFilters = ArrayList<ScanFilter>(lockServiceUuids.size)
                for (entry in lockServiceUuids) {
                    val serviceUuid = entry.serviceUuid
                    serviceFilters.add(builder.setServiceUuid(ParcelUuid(serviceUuid)).build())
                }
                // A configured ScanSettings overrides the resolved mode, but lastScanMode still
                // records the resolved value.
                val settings = scanConfig.scanSettings() ?: buildSettings(scanMode).build()
                // Stopping the old callback first keeps only one callback registered with the
                // scanner.
                scanCallback?.let { scanner.stopScan(it) }
                val callback = ScanResultListener()
                scanCallback = callback
                scanner.startScan(serviceFilters, settings, callback)
                lastScanMode = scanMode
                true
            }
        } catch (e: SecurityException) {
            e.message
            false
        } catch (e: Exception) {
            e.message
            false
        }
    }

    @Throws(SecurityException::class)
    override fun stopScanNow(): Boolean {
        // When no LE scanner is available, scanCallback stays set, but true is still returned.
        scanCallback?.let { callback ->
            getLeScanner()?.let { scanner ->
                scanner.stopScan(callback)
                scanCallback = null
            }
        }
        return true
    }

    override fun stopScan() {
        stopScanNow()
    }

    override fun stopScanForce() {
        stopScanNow()
    }

    /**
     * A report delay of 0 delivers results one at a time instead of batching them.
     */
    open fun buildSettings(scanMode: Int): ScanSettings.Builder {
        val builder = ScanSettings.Builder()
        return builder.setScanMode(scanMode).setReportDelay(0L)
    }

    fun isScanRequested(): Boolean {
        return scanRequested
    }

    fun getLastScanMode(): Int {
        return lastScanMode
    }

    /**
     * Handles batch and single [ScanResult] callbacks and scan failures.
     */
    private inner class ScanResultListener : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            getWorker().post(ScanResultRunnable(this@LollipopBleScanner, result))
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.size
            // The batch is sorted by RESULT_ORDER so that results are posted to the worker in that
            // order.
            Collections.sort(results, RESULT_ORDER)
            for (result in results) {
                getWorker().post(ScanResultRunnable(this@LollipopBleScanner, result))
            }
        }

        override fun onScanFailed(errorCode: Int) {
            errorCode
            // After a failure, updateScanState is called to re-evaluate whether to scan.
            updateScanState()
        }
    }

    companion object RssiMapper {
        private val LOGGER = LoggerFactory.getLogger(LollipopBleScanner::class.java)
        private val RESULT_ORDER: Comparator<ScanResult> = ScanResultComparator.INSTANCE
        /**
         * RSSI thresholds in dBm, one every 3 dBm from -70 to -43, with Int.MIN_VALUE as the floor
         * for level 0.
         */
        private val RSSI_LEVELS: TreeMap<Int, Int> = TreeMap<Int, Int>().apply {
            put(-43, 10)
            put(-46, 9)
            put(-49, 8)
            put(-52, 7)
            put(-55, 6)
            put(-58, 5)
            put(-61, 4)
            put(-64, 3)
            put(-67, 2)
            put(-70, 1)
            put(Int.MIN_VALUE, 0)
        }

        fun mapRssi(rssi: Int): Int {
            // lowerEntry takes the largest key strictly below rssi: -50 maps to -52, giving 7; -43
            // maps to -46, giving 9; -42 gives 10.
            val entry = RSSI_LEVELS.lowerEntry(rssi)
            return entry.value
        }
    }
}
