/*
 * Scans while start() has been called and isScanAllowed holds: Bluetooth on, PowerPolicy allowing
 * the screen state, and fewer than five scan starts in the last 30 seconds. updateScanState makes
 * the decision, starting the subclass's scan and recording the time, or stopping a running scan.
 * Reader-range events, scheduleScan and restartScan all lead back to it.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.SystemClock
import java.util.ArrayDeque

/**
 * The scan of one ScanStarter session: starts and stops the radio scan as Bluetooth, the screen and
 * the readers in range allow, and hands each advertisement to the ReaderCallback.
 */
abstract class BaseBleScanner(
    protected val context: Context,
    private val worker: TaskScheduler,
    private val callback: ReaderCallback,
    val scanConfig: ScanConfig
) : ModeChangeListener {

    @JvmField
    protected var screenState: Boolean = true
    private var scanning = false
    private var started = false
    private val scanStarts = ArrayDeque<Long>()
    private val updateTask = Runnable { updateScanState() }

    abstract fun startScan(): Boolean
    abstract fun stopScan()
    open fun stopScanNow(): Boolean {
        stopScan()
        return true
    }
    open fun stopScanForce() = stopScan()
    open fun releaseReceiver() = Unit
    open fun onCleanup() = Unit
    open fun isScanAllowed(): Boolean = isBluetoothOn() && PowerPolicy.isAllowed(screenState) && !isScanThrottled()
    open fun resume() = Unit
    open fun pause() = Unit
    open fun onHalt() = Unit
    open fun onReset() = Unit
    open fun onPause() = Unit
    open fun isActive(): Boolean = started && isScanAllowed()
    open fun requestScan() = updateScanState()
    open fun cancelScanRequest() = updateScanState()

    fun getWorker(): TaskScheduler = worker
    fun getAdapter(): BluetoothAdapter = getBluetoothAdapter()
    fun getBluetoothAdapter(): BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    fun isBluetoothOn(): Boolean = getBluetoothAdapter().isEnabled
    fun isScanning(): Boolean = scanning
    val isLoggedIn: Boolean get() = scanning

    /** Android refuses a sixth scan start within 30 seconds. */
    fun isScanThrottled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Start times older than 30 s are dropped first. With starts at 0, 5, 10, 15 and 20 s, a
        // check at 25 s counts five and throttles; at 31 s four remain.
        while (scanStarts.isNotEmpty() && now - scanStarts.first > 30_000) scanStarts.removeFirst()
        return scanStarts.size >= 5
    }

    fun start() {
        started = true
        resume()
        updateScanState()
    }

    fun updateScanState() {
        if (started && isScanAllowed()) {
            // This runs even while a scan is running; only a successful start counts toward
            // throttling.
            if (startScan()) {
                scanning = true
                scanStarts.addLast(SystemClock.elapsedRealtime())
            }
        } else if (scanning) {
            stopScanning()
        }
    }

    fun stopScanning() {
        stopScan()
        scanning = false
    }

    fun scheduleScan(delayMs: Long) {
        // Replacing any pending update keeps only the latest delay.
        worker.removeCallbacks(updateTask)
        worker.postDelayed(updateTask, delayMs)
    }

    fun shouldRestart(): Boolean = scanning

    fun restartScan() {
        stopScanNow()
        // The flag is cleared here because stopScanNow, unlike stopScanning, leaves it set.
        scanning = false
        updateScanState()
    }

    /** Stops scanning while a reader session connects; the session's end restarts it. */
    fun clearAll() {
        started = false
        // With started false, later updateScanState calls cannot start a scan until start() runs
        // again.
        stopScanning()
        onCleanup()
    }

    fun handleSession(packet: ScanPacket) = callback.onScanResult(packet)

    override fun onReadersInRange() = requestScan()

    override fun onNoReadersInRange() = cancelScanRequest()
}
