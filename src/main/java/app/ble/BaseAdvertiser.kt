/*
 * Keeps a running flag that start() sets and disconnect() clears. restartAdvertisingIfNeeded
 * stops, then starts, the subclass's advertising only while that flag holds and Bluetooth is on.
 * reStartConnectable schedules that restart RETRY_MS later. The started and stopped hooks forward
 * to the listener.
 */
package app.ble

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * The phone's advertising as a peripheral: startAdvertising() starts it, stopAdvertising() stops it;
 * failed starts are retried after RETRY_MS.
 */
abstract class BaseAdvertiser(
    private val scheduler: TaskScheduler,
    val context: Context,
    val readerInfo: ReaderInfo,
    private val advertisingListener: AdvertisingListener
) {
    val bluetoothManager: BluetoothManager
        get() = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    var isStateRunning = false
        private set
    private val retry = Runnable { restartAdvertisingIfNeeded() }

    abstract fun startAdvertising(): Boolean
    abstract fun isBluetoothEnabled(): Boolean
    abstract fun stopAdvertising(): Boolean

    fun start() {
        isStateRunning = true
        restartAdvertisingIfNeeded()
    }

    fun restartAdvertisingIfNeeded() {
        if (isStateRunning && isBluetoothEnabled()) {
            // Any running advertising is stopped before starting again, so it is replaced rather
            // than started twice.
            stopAdvertising()
            startAdvertising()
        }
    }

    fun reStartConnectable() {
        // Removing the pending retry first keeps repeated calls from stacking several restarts.
        scheduler.removeCallbacks(retry)
        scheduler.postDelayed(retry, RETRY_MS)
    }

    fun restartPlain() = reStartConnectable()

    fun onPlainStarted() = advertisingListener.onBleReady()

    fun onConnectableStarted() = advertisingListener.onBleReady()

    fun stopBasePlain() = Unit

    fun stopBaseConnectable() = advertisingListener.onScanStopped()

    fun disconnect() {
        isStateRunning = false
        // The cleared flag already makes a pending retry do nothing; removing it also drops the
        // queued task.
        scheduler.removeCallbacks(retry)
        stopAdvertising()
    }

    fun close() = disconnect()

    companion object {
        const val RETRY_MS = 1000L
    }
}
